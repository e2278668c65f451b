/*
 * Tracks MRAID web views created ahead of display and decides whether an offer needs a fresh view.
 * preloadMraidAd either keeps an existing view that has the same reward token and restarts its
 * timers, or replaces it with a new MraidWebView added to the shared preloadedAds set. The
 * preloader is passed to each new view as its PreloadListener, which is how it receives removal
 * requests and page load timeouts.
 */
package app.cache

import android.content.Context
import app.assets.ErrorType
import app.config.MraidAd
import app.mraid.MraidWebView
import app.power.PowerStateProvider
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.utility.DraraTixLog

class MraidAdPreloader(
  private val context: Context,
  internal val preloadedAds: MutableSet<MraidWebView> = mutableSetOf(),
  private val parameterCollector: ParameterCollectorIf,
  private val clientErrorController: ClientErrorControllerIf,
  private val eventTracker: PowerStateProvider,
  private val threadAssert: ThreadAssert
) : MraidWebView.PreloadListener {
  /**
   * Attempts to preload an [MraidWebView] and returns it, otherwise returns null if there's an
   * existing [MraidWebView] preload for the [offer].
   */
  internal fun preloadMraidAd(
    offer: MraidAd,
    placementName: String,
    placementId: Long,
    existingAd: MraidWebView?
  ): MraidWebView? {
    val rewardToken = offer.ad.rewardToken
    // Reuse requires a non-null reward token equal to the existing view's, so a null token always
    // builds a new view.
    return if (existingAd != null && rewardToken != null && rewardToken == existingAd.rewardToken) {
      DraraTixLog.d("Mraid ad is already preloaded or is being preloaded")
      // Reset hold timer
      existingAd.mraidPreloadHandler.startHoldTimer(offer.ad.webviewTimeout * 1000L)
      if (!existingAd.pageReadyCalled) {
        // Reset page ready timer
        existingAd.mraidPreloadHandler.startPageReadyTimer(offer.pageReadyTimeout * 1000L)
      }
      null
    } else {
      if (existingAd != null) {
        removeFromPreloaded(existingAd)
      }
      val preloadedMraidView = MraidWebView(
        context,
        placementName,
        MraidTimeoutHandler(threadAssert),
        this,
        pci = parameterCollector,
        placementId = placementId,
        powerStateProvider = eventTracker
      )
      preloadedAds.add(preloadedMraidView)
      preloadedMraidView
    }
  }

  fun findByPlacementId(placementId: Long): MraidWebView? {
    // Returns the first matching view, or null if none matches.
    return preloadedAds.firstOrNull { placementId == it.placementId }
  }

  override fun removeFromPreloaded(ad: MraidWebView) {
    DraraTixLog.d("removing preloaded MRAID ad from set for ${ad.placementName}")

    // The page ready timer is finished before the view leaves the set.
    ad.mraidPreloadHandler.finishPageReadyTimeout()
    preloadedAds.remove(ad)
  }

  internal fun forwardPreloadData(
    offer: MraidAd,
    placementName: String,
    data: String,
    ad: MraidWebView?
  ) {
    // A null ad makes this a no-op.
    ad?.preloadMraidOffer(offer, data)
  }

  // PreloadListener

  override fun onPageLoadTimeout(placementName: String) {
    clientErrorController.sendClientError(
      ErrorType.HYPRErrorTypeUnspecified,
      "Page load timeout. pageReady was not called for placement name - $placementName.",
      3
    )
  }
}
