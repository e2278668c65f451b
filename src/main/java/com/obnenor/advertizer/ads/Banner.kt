/*
 * Manages one adaptive banner view inside a container supplied by the caller, and passes its SDK
 * callbacks on as app-level events. setBannerContainer must run first so that maxAdView exists.
 * show then waits for the first initialized emission on the main thread and, if config allows,
 * sizes, loads and auto-refreshes the view; hide collapses it. Callbacks are mapped to AppAdInfo
 * or AdsError and sent to the optional AppAdListener, and each load is also reported as an
 * impression. release tears down the subscription, the view and the listener.
 */
package com.obnenor.advertizer.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.obnenor.advertizer.common.AppAdListener
import com.obnenor.advertizer.common.Configurator
import com.obnenor.advertizer.common.mapAdsError
import com.obnenor.advertizer.common.toAppAdInfo
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

class Banner(private val activity: Activity, private val config: Configurator.Banner,
                      private val initialized: Observable<Unit>,
                      impressionListener: ImpressionListener
) : BaseAds(impressionListener), MaxAdViewAdListener {
    /**
     * Subscription from the latest show call; it is disposed on a repeat show and on release.
     */
    private var showDisposable: Disposable? = null
    private var appAddListener: AppAdListener? = null
    private var maxAdView: MaxAdView? = null

    /**
     * Replaces any earlier banner so the container holds only the new view. It must run before
     * show or hide, which do nothing while maxAdView is null.
     */
    @MainThread
    private fun attachAdView(adViewContainer: ViewGroup) {
        // Destroy the existed view
        maxAdView?.destroy()
        adViewContainer.removeAllViews()

        // Add new MaxAdView to the container
        maxAdView = MaxAdView(config.adUnitId, activity)
                .apply {
                    setListener(this@Banner)
                }

        adViewContainer.addView(maxAdView)
    }

    @MainThread
    private fun hideAdView() {
        // Sets zero height and GONE and stops auto-refresh, so a hidden banner takes no space
        // until showAdView runs again.
        maxAdView?.apply {
            layoutParams = layoutParams.apply {
                height = 0
            }
            visibility = View.GONE

            stopAutoRefresh()
        }
    }

    @MainThread
    private fun showAdView() {
        maxAdView?.apply {
            layoutParams = layoutParams.apply {
                // Height is the SDK's adaptive banner size for this activity, converted from dp to
                // pixels; width fills the container.
                height = MaxAdFormat.BANNER.getAdaptiveSize(activity).height.run {
                    AppLovinSdkUtils.dpToPx(activity, this)
                }
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            setExtraParameter("adaptive_banner", "true")
            visibility = View.VISIBLE

            Timber.d("loadAd")
            loadAd()
            startAutoRefresh()
        }
    }

    fun hide() {
        hideAdView()
    }

    override fun onAdClicked(ad: MaxAd) {
        appAddListener?.onAdClicked(ad.toAppAdInfo())
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        appAddListener?.onAdDisplayFailed(ad.toAppAdInfo(), error.mapAdsError)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        appAddListener?.onAdDisplayed(ad.toAppAdInfo())
    }

    override fun onAdHidden(ad: MaxAd) {
        appAddListener?.onAdHidden(ad.toAppAdInfo())
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        appAddListener?.onAdLoadFailed(adUnitId, error.mapAdsError)
    }

    override fun onAdLoaded(ad: MaxAd) {
        ad.toAppAdInfo().let { adInfo ->
            appAddListener?.onAdLoaded(adInfo)
            // Every onAdLoaded is also reported as an impression to the shared ImpressionListener,
            // even when no AppAdListener is set.
            onImpression(adInfo)
        }
    }

    override fun onAdCollapsed(ad: MaxAd) {
        // unused method
    }

    override fun onAdExpanded(ad: MaxAd) {
        // unused method
    }

    @MainThread
    override fun release() {
        // Order matters: the show subscription is dropped first so a late initialized emission
        // cannot show the view again. The view is then hidden, detached from this listener,
        // destroyed and removed from its parent.
        showDisposable?.dispose()
        showDisposable = null
        hide()

        maxAdView?.apply {
            setListener(null)
            destroy()
            (parent as? ViewGroup)?.removeAllViews()
        }

        releaseAppAddListener()

        super.release()
    }

    fun releaseAppAddListener() {
        appAddListener = null
    }

    fun setAppAddListener(listener: AppAdListener) {
        appAddListener = listener
    }

    fun setBannerContainer(adViewContainer: ViewGroup) {
        attachAdView(adViewContainer)
    }

    fun show() {
        showDisposable?.dispose()
        // Only the first initialized emission is used. If config.isAllow is false at that moment,
        // nothing is shown and a later show call is needed.
        showDisposable = initialized.take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (config.isAllow.get()) {
                    showAdView()
                }
            }
    }

    fun startAutoRefresh() {
        maxAdView?.startAutoRefresh()
    }

    fun stopAutoRefresh() {
        maxAdView?.stopAutoRefresh()
    }
}
