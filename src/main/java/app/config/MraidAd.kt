package app.config

/**
 * An MRAID offer: the base offer, the page-ready timeout of its preloaded page and the player URL
 * it is preloaded from.
 */
internal class MraidAd(val ad: CacheDataSource, val pageReadyTimeout: Int, val url: String?) : Offer by ad
