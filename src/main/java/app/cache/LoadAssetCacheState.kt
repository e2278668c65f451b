/*
 * Reads and parses the asset cache journal into a mutable map of asset entries.
 */
package app.cache

import com.draratix.android.sdk.api.data.AssetCacheEntity
import com.draratix.android.sdk.utility.DraraTixLog

class LoadAssetCacheState(
  private val cache: CacheManager
) {
  suspend operator fun invoke(): MutableMap<String, AssetCacheEntity> {
    DraraTixLog.d("loadAssetCacheMap")
    val assetJournalFile = cache.assetJournalFile
    val assetCacheJournal = assetJournalFile.readJournal(cache.context)
    val assetCache = cache.parseAssetCacheJournal(assetCacheJournal).toMutableMap()
    // A positive journal size with an empty parse result is logged as a load failure, and the
    // store is cleared before the empty map is returned.
    return if ((cache.journalStore.journal?.size() ?: 0L > 0) && (assetCache.isEmpty())) {
      DraraTixLog.e("Error loading asset cache state from disk. Clearing cache.")
      cache.journalStore.clearJournal()
      assetCache.clear()
      assetCache
    } else {
      assetCache
    }
  }
}
