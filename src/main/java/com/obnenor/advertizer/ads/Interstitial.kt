/*
 * Wraps an AppLovin MAX interstitial ad unit in the FullscreenAd contract, registering itself as
 * the ad's listener at construction and forwarding load and show calls to it. Its enabled flag and
 * load timeout are read from the interstitial configuration on each access, not cached. When the
 * ad is displayed, the pending request is told that showing started and completed in one step,
 * because this format has no reward stage.
 */
package com.obnenor.advertizer.ads

import android.app.Activity
import com.obnenor.advertizer.common.Configurator
import com.obnenor.advertizer.common.toAppAdInfo
import com.obnenor.advertizer.debug.LoadingEventTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd
import io.reactivex.subjects.BehaviorSubject

class Interstitial(
    activity: Activity,
    private val config: Configurator.Interstitial,
    adReadySubject: BehaviorSubject<Boolean>,
    impressionListener: ImpressionListener,
    loadingTracker: LoadingEventTracker
) : FullscreenAd(
    activity = activity,
    adReadySubject = adReadySubject,
    impressionListener = impressionListener,
    loadingTracker = loadingTracker
) {

    private lateinit var adInstance: MaxInterstitialAd

    override val adType: Type = Type.INTERSTITIAL

    override val isEnabled: Boolean
        get() = config.isAllow.get()

    override val defaultTimeoutSec: Long
        get() = config.loadTimeOutSec.get().toLong()

    /**
     * Fixed at true because display alone counts as completion for an interstitial.
     */
    override val isCompleted: Boolean = true

    override val isAdReady: Boolean
        get() = adInstance.isReady

    init {
        adInstance = MaxInterstitialAd(config.adUnitId, activity)
        adInstance.setListener(this)
    }

    override fun showAdInstance(placement: String?) {
        adInstance.showAd(placement)
    }

    override fun loadAdInstance() {
        adInstance.loadAd()
    }

    override fun onAdDisplayed(ad: MaxAd) {
        super.onAdDisplayed(ad)
        // Start and completion are reported back to back, then the impression is forwarded with
        // the ad's converted info; the safe calls skip the request when none is pending.
        request?.onStartShow()
        request?.onCompleteShown()
        onImpression(ad.toAppAdInfo())
    }

    override fun onAdInstanceReady(isPreloaded: Boolean) {
        // Showing is handed to the request as a callback rather than run here, unlike Rewarded,
        // which shows directly once ready.
        request?.onReady(isPreloaded) { showAd(isPreloaded) }
    }

    override fun release() {
        super.release()
        // The listener is cleared before destroy so the released object stops receiving ad
        // callbacks.
        adInstance.setListener(null)
        adInstance.destroy()
    }
}
