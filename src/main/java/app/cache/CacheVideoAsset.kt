/*
 * Applies the outcome of one video caching attempt to an asset cache entry according to the Option
 * subtype received. A BooleanOption counts as a failure, while a TimedOption either marks the
 * entry complete or removes the cached file, and only the TimedOption outcomes are stored with
 * putAsset.
 */
package app.cache

import com.draratix.android.sdk.api.data.AssetCacheEntity
import com.draratix.android.sdk.utility.DraraTixLog
import app.assets.DeviceUtils
import app.assets.Option

class CacheVideoAsset(
  private val cache: CacheManager,
  private val assetResult: Option,
  private val entity: AssetCacheEntity
) {
  suspend operator fun invoke(): Boolean {
    try {
      when (assetResult) {
        is Option.BooleanOption -> {
          DraraTixLog.w("Error caching video for url: ${entity.assetUrl}")
          entity.assetCachingFailures++
          if (assetResult.enabled) {
            cache.removeAsset(entity.assetUrl)
            cache.saveAssetCacheJournal()
          }
          when {
            // The count was already incremented, so one prior failure becomes two and returns
            // true, while two becomes three and returns false after saving the journal.
            entity.assetCachingFailures <= 2 -> {
              // Still within the allowed number of caching failures
              return true
            }
          }
          cache.saveAssetCacheJournal()
          return false
        }
        is Option.TimedOption -> when {
          assetResult.enabled -> {
            DraraTixLog.d("Video successfully cached for url: ${entity.assetUrl}")
            entity.length = assetResult.timeoutMillis
            entity.lastCacheDate = DeviceUtils.getUtcTimestamp()
            entity.assetCachingFailures = 0
            entity.cacheComplete = true
          }
          else -> {
            DraraTixLog.d("Video is not playable for url: ${entity.assetUrl}")
            cache.removeAsset(entity.assetUrl)
            entity.assetCachingFailures++
          }
        }
        else -> return false
      }
      cache.putAsset(entity.assetUrl, entity)
    } catch (e: IllegalStateException) {
      DraraTixLog.e("Exception while putting video to disk", e)
    }
    return false
  }
}
