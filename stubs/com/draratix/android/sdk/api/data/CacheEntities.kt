// Stand-in for the DraraTix SDK's cache journal entries (the ad service maker's core, not available):
// an ad's VAST state and a cached media asset, kept as JSON in the journals.
package com.draratix.android.sdk.api.data

import org.json.JSONArray
import org.json.JSONObject

class AdCacheEntity(private var url: String, val source: Any) {
    private var offerState = JSONObject()

    fun getUrl() = url

    fun setUrl(value: String) {
        url = value
    }

    fun getMediaAssetURL(): String? = offerState.optString("media_asset_url").ifEmpty { null }

    fun updateFromJson(offer: String) {
        offerState = JSONObject(offer)
    }

    fun toJSONString(): String = JSONObject().put("url", url).put("offer_state", offerState).toString()

    companion object {
        @JvmStatic
        fun deserialize(json: String, source: Any): AdCacheEntity {
            val obj = JSONObject(json)
            return AdCacheEntity(obj.getString("url"), source).apply { offerState = obj.optJSONObject("offer_state") ?: JSONObject() }
        }
    }
}

class AssetCacheEntity(val assetUrl: String) {
    val adsToPreloadIdSet: MutableSet<String> = mutableSetOf()
    var cacheComplete = false
    var assetCachingFailures = 0
    var length = 0L
    var lastCacheDate: String? = null

    fun updateFromJson(offer: String) {
        JSONObject(offer).optString("id").takeIf { it.isNotEmpty() }?.let { adsToPreloadIdSet.add(it) }
    }

    companion object {
        /** The entity as its journal JSON. */
        @JvmStatic
        fun a(entity: AssetCacheEntity): JSONObject = JSONObject()
            .put("asset_url", entity.assetUrl)
            .put("ads", JSONArray(entity.adsToPreloadIdSet.toList()))
            .put("cache_complete", entity.cacheComplete)
            .put("failures", entity.assetCachingFailures)
            .put("length", entity.length)
            .put("last_cache_date", entity.lastCacheDate)

        @JvmStatic
        fun deserialize(json: String, source: Any): AssetCacheEntity {
            val obj = JSONObject(json)
            return AssetCacheEntity(obj.getString("asset_url")).apply {
                obj.optJSONArray("ads")?.let { ads -> for (i in 0 until ads.length()) adsToPreloadIdSet.add(ads.getString(i)) }
                cacheComplete = obj.optBoolean("cache_complete")
                assetCachingFailures = obj.optInt("failures")
                length = obj.optLong("length")
                lastCacheDate = obj.optString("last_cache_date").ifEmpty { null }
            }
        }
    }
}
