package app.cache

import android.content.Context
import app.assets.DeviceUtils

/**
 * Returns the cached file path for [url], or null if it isn't cached or the lookup fails.
 */
class GetCachedAssetPath(
  private val cache: CacheManager,
  private val url: String,
  private val context: Context
) {
  suspend operator fun invoke(): String? {
    // Journal entries are keyed by the MD5 hash of the url, not by the url itself.
    val md5 = DeviceUtils.md5Hash(url)
    return try {
      if (cache.journalStore.hasEntry(md5)) {
        cache.journalStore.getAssetPath(md5, context)
      } else {
        null
      }
    } catch (e: Exception) {
      null
    }
  }
}
