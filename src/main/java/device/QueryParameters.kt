package device

import com.draratix.android.sdk.model.ParameterCollectorIf
import org.json.JSONObject

class QueryName(val name: String)

/**
 * The parameters of one query to the ad server, named by [query].
 */
class QueryParameters(private val collector: ParameterCollectorIf, private val query: QueryName) : ParameterCollectorIf {
    override suspend fun getParameters(): JSONObject = collector.getParameters().put("query", query.name)
}
