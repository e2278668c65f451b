/*
 * Wraps a MAX rewarded ad unit, obtained through MaxRewardedAd.getInstance, and adds reward
 * tracking and deferred release on top of FullscreenAd. The completion flag becomes true only in
 * onUserRewarded and is reset on hide, failure, new request and disposal. rewardedShown covers the
 * span from showing until the ad is hidden or the request fails. A release() call during that span
 * only sets postponedRelease, and checkPostponedRelease performs the real release once the ad is
 * hidden or fails. After release, new requests are cancelled as MANUAL instead of loading.
 */
package com.obnenor.advertizer.ads

import android.app.Activity
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import com.obnenor.advertizer.common.Configurator
import com.obnenor.advertizer.common.toAppAdInfo
import com.obnenor.advertizer.debug.LoadingEventTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

class Rewarded(
    activity: Activity,
    private val config: Configurator.Rewarded,
    adReadySubject: BehaviorSubject<Boolean>,
    impressionListener: ImpressionListener,
    loadingTracker: LoadingEventTracker
) : FullscreenAd(
    activity = activity,
    adReadySubject = adReadySubject,
    impressionListener = impressionListener,
    loadingTracker = loadingTracker
),
    MaxRewardedAdListener {

    private lateinit var adInstance: MaxRewardedAd

    override val adType: Type = Type.REWARDED

    override val isEnabled: Boolean
        get() = config.isAllow.get()

    override val defaultTimeoutSec: Long
        get() = config.loadTimeOutSec.get().toLong()

    override val isCompleted: Boolean
        get() = onCompleteShown.get()

    override val isAdReady: Boolean
        get() = adInstance.isReady

    /**
     * Lets callers tell whether destroy actually ran or is still waiting for the ad to close.
     */
    val isReleased: Boolean
        get() = released

    /**
     * True only after the user has been rewarded; reported through isCompleted.
     */
    private val onCompleteShown = AtomicBoolean(false)
    private var rewardedShown: Boolean = false
    private var released: Boolean = false
    private var postponedRelease: Boolean = false

    init {
        adInstance = MaxRewardedAd.getInstance(config.adUnitId, activity).also {
            it.setListener(this@Rewarded)
        }
    }

    override fun showAdInstance(placement: String?) {
        adInstance.showAd(placement)
    }

    override fun loadAdInstance() {
        adInstance.loadAd()
    }

    /**
     * The request is notified first; if the app is in the background, the request is cancelled
     * instead of shown. Otherwise rewardedShown is set before showAd, so a release arriving during
     * display is deferred.
     */
    override fun onAdInstanceReady(isPreloaded: Boolean) {
        request?.onReady(isPreloaded)
        if (!isAppForeground()) {
            cancel(AdsCancel.APP_IN_BACKGROUND)
        } else {
            rewardedShown = true
            showAd(isPreloaded)
        }
    }

    /**
     * Clears the reward and showing flags, then runs any release deferred while the ad was on
     * screen.
     */
    override fun onAdHidden(ad: MaxAd) {
        super.onAdHidden(ad)
        onCompleteShown.set(false)
        rewardedShown = false
        checkPostponedRelease()
    }

    /**
     * State from the previous request is cleared; a released instance cancels the new request as
     * MANUAL rather than passing it to the base class, since its ad has been destroyed.
     */
    override fun onNewRequest() {
        onCompleteShown.set(false)
        rewardedShown = false
        if (released) {
            request?.onCanceled(AdsCancel.MANUAL)
        } else {
            super.onNewRequest()
        }
    }

    /**
     * Both callers clear rewardedShown first, so release() here takes the immediate path instead
     * of deferring again.
     */
    private fun checkPostponedRelease() {
        if (postponedRelease) {
            release()
            postponedRelease = false
        }
    }

    override fun disposeRequest() {
        onCompleteShown.set(false)
        super.disposeRequest()
    }

    /**
     * Load and display failures reset the flags like a hide, so a deferred release is not left
     * pending.
     */
    override fun onRequestFailed(error: AdsError, isDisplayError: Boolean) {
        super.onRequestFailed(error, isDisplayError)
        onCompleteShown.set(false)
        rewardedShown = false
        checkPostponedRelease()
    }

    override fun onRewardedVideoStarted(ad: MaxAd) {
        Timber.d("[Advertizer] [$adType] onRewardedVideoStarted()")
        request?.onStartShow()
        onImpression(ad.toAppAdInfo())
    }

    override fun onRewardedVideoCompleted(ad: MaxAd?) {
        Timber.d("[Advertizer] [$adType] onRewardedVideoCompleted()")
    }

    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        Timber.d("[Advertizer] [$adType] onUserRewarded()")
        // The flag is set before the request is notified, so anything reading isCompleted from
        // that callback sees true.
        onCompleteShown.set(true)
        request?.onCompleteShown()
    }

    /**
     * Releases at once, even while the ad is on screen.
     */
    fun forceRelease() {
        // Clearing both flags makes release() take the immediate path and stops a later hide from
        // releasing a second time.
        rewardedShown = false
        postponedRelease = false
        release()
    }

    override fun release() {
        // While a rewarded ad is on screen, release is deferred until it is hidden or fails
        if (rewardedShown) {
            postponedRelease = true
            return
        }
        super.release()
        adInstance.setListener(null)
        adInstance.destroy()
        // Set only on the immediate path, so isReleased stays false while a release is postponed.
        released = true
    }
}
