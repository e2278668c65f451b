package device

import app.ads.mergeJson
import com.draratix.android.sdk.model.ParameterCollectorIf
import org.json.JSONObject

/**
 * The parameters of several collectors in one object; a later collector's key wins.
 */
class CompositeParameterCollector(private vararg val collectors: ParameterCollectorIf) : ParameterCollectorIf {
    override suspend fun getParameters(): JSONObject =
        JSONObject().apply { collectors.forEach { mergeJson(it.getParameters()) } }
}
