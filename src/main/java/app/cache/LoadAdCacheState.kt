/*
 * Reads and parses the ad cache journal into a mutable map of ad cache entries.
 */
package app.cache

import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.utility.DraraTixLog

class LoadAdCacheState(
  private val cache: CacheManager
) {
  suspend operator fun invoke(): MutableMap<String, AdCacheEntity> {
    val storage = cache.adJournalFile
    val adCacheJournal = storage.readJournal(cache.context)
    val adCache = cache.parseAdCacheJournal(adCacheJournal).toMutableMap()
    // If the journal store has entries but parsing yielded none, the store is cleared and an empty
    // map returned.
    return if ((cache.journalStore.journal?.size() ?: 0L > 0) && (adCache.isEmpty())) {
      DraraTixLog.e("Error loading ad cache state from disk. Clearing cache.")
      cache.journalStore.clearJournal()
      adCache.clear()
      adCache
    } else {
      adCache
    }
  }
}
