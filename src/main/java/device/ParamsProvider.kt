package device

import app.ads.mergeJson
import app.cache.MediaAssetSource
import org.json.JSONArray
import org.json.JSONObject

/**
 * Tells the ad server which VAST ads are cached here.
 */
class ParamsProvider(private val persistentQueue: MediaAssetSource) : ParamsProviderHolder {
    override suspend fun getParameters(): JSONObject =
        JSONObject().put("cached_ad_ids", JSONArray(persistentQueue.getAdCache().keys.toList()))

    /** The parameters the core script asks for, with the cache state. */
    suspend fun resolve(params: String): JSONObject = JSONObject(params).apply { mergeJson(getParameters()) }
}
