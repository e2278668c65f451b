/*
 * Declares the VAST cache: ad entities and asset entities keyed by string, assets linked to ad
 * ids, journals that save and restore both maps, and download cancellation.
 */
package app.cache

import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.api.data.AssetCacheEntity
import org.json.JSONObject

/**
 * The VAST ad and asset cache.
 */
interface MediaAssetSource {
    /**
     * By its signature this always yields an entity for adUrl, never null.
     */
    fun getOrCreateAdEntity(adUrl: String): AdCacheEntity
    fun getAdCache(): Map<String, AdCacheEntity>
    suspend fun loadJournals()
    suspend fun removeAsset(assetUrl: String)
    suspend fun removeUnreferencedAssets()
    suspend fun cancelDownloads(adHash: String? = null)
    suspend fun removeAd(key: String)
    suspend fun saveAdCacheJournal()
    suspend fun saveAssetCacheJournal()
    /**
     * Takes the maps that parseAdCacheJournal and parseAssetCacheJournal build from journal JSON.
     */
    fun restoreCacheState(adCacheEntityMap: Map<String, AdCacheEntity>, assetCacheEntityMap: Map<String, AssetCacheEntity>)
    fun parseAdCacheJournal(adCacheJson: JSONObject): Map<String, AdCacheEntity>
    fun parseAssetCacheJournal(assetCacheJson: JSONObject): Map<String, AssetCacheEntity>
    suspend fun markAssetIncomplete(assetUrl: String)
    suspend fun getAssetCacheEntity(assetUrl: String): AssetCacheEntity
    suspend fun putAsset(assetUrl: String, assetCacheEntity: AssetCacheEntity)
    suspend fun linkAdToAsset(assetUrl: String, adId: String)
    suspend fun clearCache(): Boolean
    /**
     * Null when no asset is found for the ad id.
     */
    fun findAssetForAdId(adId: String): AssetCacheEntity?
    suspend fun storeAdEntity(preloadId: String, adEntity: AdCacheEntity)
    fun close()
}
