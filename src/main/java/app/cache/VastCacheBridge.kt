/*
 * Bridges page script and a cache of ads, media assets and images: it registers itself on the web
 * view as "HYPRCacheListener" and answers calls made from script. Every bridged method except
 * resetVastCache launches its work in the supplied scope and returns at once, so results reach the
 * page only through later evaluateJs calls. initPreloadController must run before
 * notifyCachedVastOffer, because the latter calls the HYPRPreloadController constant that the
 * former defines. Width and height default to the screen size converted to dp.
 */
package app.cache

import android.content.Context
import android.util.DisplayMetrics
import android.webkit.JavascriptInterface
import app.ads.pxToDp
import app.assets.ImageSource
import app.assets.Result2
import app.config.MraidAd
import app.config.Offer
import app.controller.JsErrorHost
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.api.data.AssetCacheEntity
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class VastCacheBridge(
    val webView: JsErrorHost,
    val errorController: ClientErrorControllerIf,
    val cacheStore: MediaAssetSource,
    val preloader: MraidAdPreloader,
    val imageStore: ImageSource,
    context: Context,
    metrics: DisplayMetrics = context.resources.displayMetrics,
    val width: Int = pxToDp(metrics.widthPixels, context),
    val height: Int = pxToDp(metrics.heightPixels, context),
    val scope: CoroutineScope
    ) : CoroutineScope by scope {

    init {
        webView.addJsInterface(this, "HYPRCacheListener")
    }

    fun initPreloadController() {
        // For a 360 by 640 dp screen this evaluates "const HYPRPreloadController = new
        // PreloadController(360, 640);".
        launch {
            webView.evaluateJs(
                StringBuilder("const HYPRPreloadController = new PreloadController(")
                    .append(width).append(", ").append(height).append(");").toString()
            )
        }
    }

    @JavascriptInterface
    fun commitVastOffer(offer: String, adId: String) {
        DraraTixLog.d("commitVastOffer offerState=$offer adId=$adId")
        launch {
            val adEntity = cacheStore.getOrCreateAdEntity(adId)
            // The same offer JSON updates both the ad entity and, below, the asset entity it
            // points to.
            adEntity.updateFromJson(offer)
            cacheStore.storeAdEntity(adId, adEntity)

            // An ad with no media asset URL is still stored, but the asset step is skipped.
            val mediaAssetUrl = adEntity.getMediaAssetURL() ?: return@launch
            val assetCacheEntity = cacheStore.getAssetCacheEntity(mediaAssetUrl)
            assetCacheEntity.updateFromJson(offer)
            cacheStore.putAsset(mediaAssetUrl, assetCacheEntity)
        }
    }

    @JavascriptInterface
    fun retrieveVastOffer(offerJson: String) {
        launch {
            val offer = JSONObject(offerJson)
            // getString throws if "id" is absent, which ends this coroutine before anything is
            // read or stored.
            val adId = offer.getString("id")
            val adEntity = cacheStore.getOrCreateAdEntity(adId)
            val tagURL = offer.optString("vast_tag_url")
            // optString yields an empty string when the key is missing, so the stored URL is only
            // replaced by a present, different tag URL, and nothing is written otherwise.
            if (tagURL.isNotEmpty() && tagURL != adEntity.getUrl()) {
                adEntity.setUrl(tagURL)
                cacheStore.storeAdEntity(adId, adEntity)
            }

            val offerInfo = adEntity.toJSONString()
            notifyCachedVastOffer(offer, offerInfo)
        }
    }

    fun notifyCachedVastOffer(offer: JSONObject, offerInfo: String) {
        launch {
            // Both arguments are spliced into the script as raw text, so offerInfo must already be
            // a valid script expression such as JSON.
            webView.evaluateJs(
                StringBuilder("HYPRPreloadController.cachedVastOfferWithDirective(")
                    .append(offer).append(", ").append(offerInfo).append(')').toString()
            )
        }
    }

    @JavascriptInterface
    fun removeVastOffer(adId: String) {
        launch {
            cacheStore.removeAd(adId)
        }
    }

    @JavascriptInterface
    @Throws(InterruptedException::class)
    fun resetVastCache(): Boolean {
        DraraTixLog.d("resetVastCache")
        // Blocks the JS bridge thread until the cache has been cleared.
        return runBlocking(Dispatchers.IO) {
            cacheStore.clearCache()
        }
    }

    @JavascriptInterface
    fun cacheVastAssetForOffer(adId: String, assetUrl: String, cancel: Boolean) {
        DraraTixLog.d("cacheVastAssetForOffer adId=$adId cancelExistingDownloads=$cancel")
        launch {
            // Existing downloads for the ad are cancelled before the new asset is linked, so
            // cancellation cannot hit the new link.
            if (cancel) {
                cacheStore.cancelDownloads(adId)
            }
            cacheStore.linkAdToAsset(assetUrl, adId)
        }
    }

    @JavascriptInterface
    fun preloadUIImage(assetUrl: String, screenWidth: Int, screenHeight: Int, density: Float, useScreenWidth: Boolean, widthIfEmpty: Int, heightIfEmpty: Int) {
        launch {
            // Fetches the image only if the store lacks it.
            imageStore.downloadIfMissing(assetUrl)
        }
    }

    @JavascriptInterface
    fun preloadPortraitImage(assetUrl: String, screenWidth: Int, screenHeight: Int, useScreenWidth: Boolean) {
        launch {
            // Fetches the image only if the store lacks it.
            imageStore.downloadIfMissing(assetUrl)
        }
    }

    @JavascriptInterface
    fun onMraidOfferToPreload(offerId: String, sdkToken: String, placementId: Long, placementName: String) {
        launch {
            val result = Offer.parse(offerId, true, errorController)
            // Failed parses are dropped silently; only MRAID ads with at least one asset and
            // non-null HTML are preloaded.
            if (result is Result2.Success) {
                val ad = result.value as MraidAd
                if (ad.assets.count() > 0 && ad.html != null) {
                    val job = preloader.preloadMraidAd(ad, placementName, placementId, preloader.findByPlacementId(placementId))
                    // The preload job is passed on together with the ad and placement data.
                    preloader.forwardPreloadData(ad, placementName, sdkToken, job)
                }
            }
        }
    }
}
