/*
 * Requests an interstitial through the requester and reacts to its callbacks by updating the
 * splash view, analytics and campaign tracking. The splash subtype chooses the flow. A loader
 * splash starts loading for its minimum time when the request is queued and calls showAfterDelay
 * on ready, cancel or error. A popup splash whose ad was not preloaded first shows a loading
 * dialog for the splash time, and the runnable from onReady is held in dismissCallback until that
 * dialog is dismissed; in every other case onReady runs the runnable directly.
 */
package app.splash

import analytics.AnalyticsTracker
import android.util.Log
import app.share.MainRouter
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import com.obnenor.colorbook.common.campaigns.ads.dialog.InterstitialLoadingDialog
import com.obnenor.colorbook.common.ui.LoadingSwitcher
import com.obnenor.colorbook.common.ui.dialog.BaseDialogFragment
import com.obnenor.colorbook.common.utils.InterstitialAdRequester
import com.obnenor.gandalf.Gandalf
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.internal.LoaderSplash
import com.obnenor.gandalf.model.internal.PopupSplash
import com.obnenor.gandalf.model.internal.Splashscreen

class SplashAdPresenter(private val router: MainRouter,
                        advertizer: Advertizer,
                        private val splashView: LoadingSwitcher,
                        private val analytics: AnalyticsTracker,
                        private val gandalf: Gandalf,
                        private val fullScreenAdHelper: InterstitialAdRequester
                        ) {

    /**
     * Written only in onReady and read when the loading dialog is dismissed; it is not cleared
     * after running, so it keeps the runnable stored last.
     */
    private var dismissCallback: Runnable? = null

    private fun showInterstitialLoading(seconds: Double){
        val supportFragmentManager = router.activity.supportFragmentManager
        val fragment = InterstitialLoadingDialog.newInstance(seconds.secondsToMillis())
        fragment.dismissDialogListener = {
            dismissCallback?.run()
        }
        fragment.show(supportFragmentManager, "")
    }

    fun requestAd(source: SessionEventType,
                  splash: Splashscreen): FullscreenAd? {
        // The timeout depends on the splash type and is rounded to whole seconds; for example, a
        // loader maxTime of 2.6 becomes 3.
        val timeoutSeconds = splash.getTimeoutSeconds()

        return fullScreenAdHelper.requestInterstitial(object : FullscreenAd.RequestCallback(timeoutSeconds){
            override fun onAddToQueue() {
                Log.d("TEST2", "onAddToQueue")
                if (splash is LoaderSplash) {
                    splashView.startLoading(splash.minTime.secondsToMillis())
                }
            }

            override fun onCanceled(cause: AdsCancel) {
                Log.d("TEST2", "onCanceled")
                if (splash.isLoaderSplash()) splashView.showAfterDelay()
                gandalf.trackImpressionFailed(CampaignType.INTERSTITIAL, cause.message)
            }

            override fun onClick() {
                Log.d("TEST2", "onClick")
                gandalf.trackAdsClick(CampaignType.INTERSTITIAL)
            }

            override fun onCompleteShown() {
                Log.d("TEST2", "onCompleteShown")
                analytics.trackInterstitialView(source)
            }

            override fun onError(error: AdsError) {
                Log.d("TEST2", "onError")
                if (splash.isLoaderSplash()) splashView.showAfterDelay()
                gandalf.trackImpressionFailed(CampaignType.INTERSTITIAL, error.message)
                analytics.trackInterstitialFail(source, error.message)
            }

            override fun onReady(isPreloaded: Boolean, runnable: Runnable?) {
                Log.d("TEST2", "onReady")

                if (splash.isLoaderSplash()) splashView.showAfterDelay()

                // Otherwise the runnable runs at once, so a preloaded ad or a non-popup splash
                // shows no loading dialog; a null runnable runs nothing.
                if (splash is PopupSplash && isPreloaded.not()) {
                    dismissCallback = runnable
                    showInterstitialLoading(splash.time)
                } else {
                    runnable?.run()
                }
            }
        })
    }
}
