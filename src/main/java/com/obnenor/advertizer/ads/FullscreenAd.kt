/*
 * Shared request, load and retry logic for full-screen ads, driven by MAX listener callbacks.
 * requestShow replaces any pending request. If an ad is already loaded, the subclass is told it is
 * ready at once; otherwise a load starts under a timeout. Load results, display failures and
 * closes return through the listener methods. These notify the current RequestCallback, publish
 * isAdReady on adReadySubject and schedule background precache loads with growing delays.
 * Subclasses supply the ad instance, its readiness and how it is shown.
 */
package com.obnenor.advertizer.ads

import android.app.Activity
import android.app.ActivityManager
import android.os.Handler
import androidx.annotation.CallSuper
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import com.obnenor.advertizer.common.mapAdsError
import com.obnenor.advertizer.debug.LoadingEventTracker
import com.obnenor.advertizer.debug.RequestSource
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.Subject
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.pow

abstract class FullscreenAd(
    activity: Activity,
    private val adReadySubject: Subject<Boolean>,
    impressionListener: ImpressionListener,
    private val loadingTracker: LoadingEventTracker
) : BaseAds(impressionListener), MaxAdListener {

    enum class Type(val shortName: String) {
        INTERSTITIAL("inter"), REWARDED("reward")
    }

    protected abstract val adType: Type
    protected abstract val defaultTimeoutSec: Long

    protected abstract val isEnabled: Boolean
    protected abstract val isCompleted: Boolean

    /**
     * Number of precache loads scheduled since the last successful load or new request; it drives
     * the backoff in preCacheAd.
     */
    private var precacheAttempts = 0
    /**
     * Precache loads are posted on the activity's main looper.
     */
    private val messageHandler = Handler(activity.mainLooper)

    private var requestDisposable: Disposable? = null
    protected var request: RequestCallback? = null

    protected abstract fun loadAdInstance()
    protected abstract fun onAdInstanceReady(isPreloaded: Boolean)

    protected abstract fun showAdInstance(placement: String?)
    abstract val isAdReady: Boolean

    /**
     * True only while a load started by a request awaits its result; precache loads leave it
     * false.
     */
    var hasPendingRequest: Boolean = false
        protected set

    fun cancel(
        cancelCause: AdsCancel? = null
    ) {
        // The callback hears onCanceled only while a load is pending; otherwise disposeRequest
        // drops the request without notifying it.
        if (hasPendingRequest) {
            hasPendingRequest = false
            request?.onCanceled(cancelCause ?: AdsCancel.MANUAL)
        }

        disposeRequest()
    }

    private fun loadAd(source: RequestSource, isPrecache: Boolean) {
        Timber.d("[$TAG] [$adType] loadAd() precache=$isPrecache")

        // Placement is tracked only for requested loads; precache loads pass null.
        loadingTracker.trackStart(source, request?.placement.takeIf { !isPrecache })
        loadAdInstance()
    }

    private fun resetPrecacheAttempts() {
        precacheAttempts = 0
        // Removing all messages also drops precache loads that are scheduled but have not run yet.
        messageHandler.removeCallbacksAndMessages(null)
    }

    private fun startAdRequest() {
        Timber.d("[$TAG] [$adType] startAdRequest()")

        // A null per-request timeout falls back to the subclass's defaultTimeoutSec.
        val timeoutSec = request?.timeOutSec ?: defaultTimeoutSec

        hasPendingRequest = true
        requestDisposable?.dispose()
        // Never completes on its own: finishes by disposal on load or by timeout
        requestDisposable = Completable.create {
            loadAd(
                RequestSource.EVENT,
                false
            )
        }
            .timeout(timeoutSec, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    if (error is TimeoutException) {
                        // The timeout fires when onAdLoaded has not disposed this chain within
                        // timeoutSec. Both branches end in onRequestFailed as a non-display
                        // failure, which also schedules a precache.
                        Timber.w("[$TAG] [$adType] Timeout: failed to load ad for $timeoutSec seconds.")
                    } else {
                        Timber.e(error, "[$TAG] [$adType] Failed to load ad.")
                    }

                    onRequestFailed(AdsError.fromThrowable(error), false)
                }
            )
    }

    @CallSuper
    open fun disposeRequest() {
        requestDisposable?.dispose()
        request = null
        hasPendingRequest = false
    }

    /**
     * Fills a RunningAppProcessInfo with this process's state; foreground or visible importance
     * counts as in front.
     */
    protected fun isAppForeground(): Boolean =
        ActivityManager.RunningAppProcessInfo().apply {
            ActivityManager.getMyMemoryState(this)
        }.importance.run {
            this == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                this == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        }

    override fun onAdClicked(ad: MaxAd) {
        Timber.d("[$TAG] [$adType] onAdClicked()")
        request?.onClick()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        Timber.w("[$TAG] [$adType] onAdDisplayFailed() network=${ad.networkName} error=[${error.code}] ${error.message}")
        // Passed as a display error so the request is notified even when no load is pending.
        onRequestFailed(error.mapAdsError, true)
        adReadySubject.onNext(isAdReady)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Timber.d("[$TAG] [$adType] onAdDisplayed()")
    }

    override fun onAdHidden(ad: MaxAd) {
        Timber.d("[$TAG] [$adType] onAdHidden()")
        // Reports the subclass's completion state, republishes readiness and starts loading the
        // next ad in the background.
        request?.onClosed(isCompleted)
        adReadySubject.onNext(isAdReady)

        preCacheAd(RequestSource.AD_HIDDEN)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Timber.w("[$TAG] [$adType] onAdLoadFailed() error=[${error.code}] ${error.message}")
        loadingTracker.trackError(error.code.toString())
        onRequestFailed(error.mapAdsError, false)
    }

    override fun onAdLoaded(ad: MaxAd?) {
        Timber.d("[$TAG] [$adType] onAdLoaded()")

        loadingTracker.trackComplete()

        resetPrecacheAttempts()
        adReadySubject.onNext(isAdReady)

        // Readiness is published on every load; with no pending request this was a precache, and
        // nothing more happens.
        if (!hasPendingRequest) {
            return
        }

        // The timeout chain is disposed before the subclass is told the ad is freshly loaded
        // (isPreloaded false).
        hasPendingRequest = false
        requestDisposable?.dispose()
        onAdInstanceReady(false)
    }

    @CallSuper
    protected open fun onNewRequest() {
        resetPrecacheAttempts()

        request?.onAddToQueue()

        // An ad cached by an earlier precache is handed over at once as preloaded, and no timeout
        // is started.
        if (isAdReady) {
            onAdInstanceReady(true)
        } else {
            startAdRequest()
        }
    }

    @CallSuper
    protected open fun onRequestFailed(error: AdsError, isDisplayError: Boolean) {
        // Load failures reach the callback only for a pending request, while display failures
        // always do. Either way a retry precache is scheduled, so repeated failures keep retrying
        // with growing delays.
        if (hasPendingRequest || isDisplayError) {
            hasPendingRequest = false
            requestDisposable?.dispose()
            request?.onError(error)
        }

        preCacheAd(if (isDisplayError) RequestSource.DISPLAY_FAILED else RequestSource.LOAD_FAILED)
    }

    @CallSuper
    override fun release() {
        super.release()
        cancel(AdsCancel.MANUAL)
        resetPrecacheAttempts()
    }

    @CallSuper
    open fun requestShow(requestCallback: RequestCallback) {
        // Any earlier pending request is canceled with NEW_REQUEST before this one takes its
        // place.
        cancel(AdsCancel.NEW_REQUEST)

        request = requestCallback

        Timber.d("[$TAG] [$adType] requestShow()")

        // When disabled, the callback stays stored but no load starts and hasPendingRequest stays
        // false.
        if (!isEnabled) {
            request?.onCanceled(AdsCancel.ADS_DISABLED)
            return
        }

        onNewRequest()
    }

    fun preCacheAd(source: RequestSource) {
        // The delay is 2^min(6, attempts) seconds: 2 s on the first call, then 4, 8, 16 and 32,
        // and 64 s from the sixth call on. Each call adds its own delayed post.
        val delayMillis = TimeUnit.SECONDS.toMillis(
            Math.min(6, ++precacheAttempts).run {
                2.0.pow(this).toLong()
            }
        )

        Timber.d("[$TAG] [$adType] preCacheAd() delay=${delayMillis}")

        messageHandler.postDelayed(
            {
                loadAd(source, true)
            },
            delayMillis
        )
    }

    protected fun showAd(isPreloded: Boolean) {
        Timber.d("[$TAG] [$adType] showAd() preloaded=$isPreloded")

        // Show errors are only logged; the callback gets no onError from here.
        try {
            showAdInstance(request?.placement)
        } catch (e: Exception) {
            Timber.e(e, "[$TAG] [$adType] Error while showing ad instance.")
        }
    }

    /**
     * All hooks default to no-ops. A null timeOutSec uses defaultTimeoutSec, and placement goes to
     * load tracking and to showAdInstance.
     */
    open class RequestCallback(val timeOutSec: Long? = null, val placement: String? = null) {
        open fun onAddToQueue() {}
        open fun onCanceled(cause: AdsCancel) {}
        open fun onClick() {}
        open fun onClosed(completed: Boolean) {}
        open fun onCompleteShown() {}
        open fun onError(error: AdsError) {}
        open fun onReady(
            @Suppress("UNUSED_PARAMETER")
            isPreloaded: Boolean,
            @Suppress("UNUSED_PARAMETER")
            showAction: Runnable? = null
        ) {
        }

        open fun onStartShow() {}
    }

    companion object {
        private const val TAG = "Advertizer"
    }
}
