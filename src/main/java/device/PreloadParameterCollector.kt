package device

import app.cache.MraidAdPreloader
import com.draratix.android.sdk.model.ParameterCollectorIf
import org.json.JSONArray
import org.json.JSONObject

/**
 * Tells the ad server which placements have an MRAID ad preloaded.
 */
class PreloadParameterCollector(private val preloadStore: MraidAdPreloader) : ParameterCollectorIf {
    override suspend fun getParameters(): JSONObject =
        JSONObject().put("preloaded_placements", JSONArray(preloadStore.preloadedAds.map { it.placementName }))
}
