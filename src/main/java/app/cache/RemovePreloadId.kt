/*
 * Drops an ad id from its asset's preload id set, and removes the asset entry once no ids remain.
 */
package app.cache

class RemovePreloadId(
  private val cache: CacheManager,
  private val adId: String
) {
  suspend operator fun invoke() {
    val entity = cache.findAssetForAdId(adId)
    entity ?: return
    entity.adsToPreloadIdSet.remove(adId)
    if (entity.adsToPreloadIdSet.isEmpty()) {
      cache.removeAssetEntry(entity)
    }
  }
}
