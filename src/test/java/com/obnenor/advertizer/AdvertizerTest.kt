/*
 * Drives Advertizer with three ad unit ids against an ad network whose load result the static
 * loadErrorCode sets, and records every callback of one request as a string, in order. Setup
 * starts Firebase, builds an Activity, switches off pre-caching of full-screen ads and attaches
 * the activity. The start helper grants consent, sets the enabled flag and runs five seconds of
 * main-looper time. Each test then compares the whole event list or the impressions observed,
 * covering a rewarded video, switching ads off mid-video, a banner, an interstitial, a failed load
 * and cancelled requests.
 */
package com.obnenor.advertizer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.consent.ConsentManager
import com.applovin.mediation.ads.StandInAdNetwork
import com.google.firebase.FirebaseApp
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import com.obnenor.advertizer.common.AppAdFormat
import com.obnenor.advertizer.common.AppAdInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Advertizer against the AppLovin stand-in: it starts the network only with consent and while
 * enabled, shows a rewarded video to its end and reports each outcome once.
 */
@RunWith(RobolectricTestRunner::class)
class AdvertizerTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity
    private lateinit var advertizer: Advertizer
    /**
     * Whole lists are compared, so a missing, extra or repeated callback fails a test.
     */
    private val events = mutableListOf<String>()

    private val callback = object : FullscreenAd.RequestCallback() {
        override fun onAddToQueue() { events += "queued" }
        override fun onCanceled(cause: AdsCancel) { events += "canceled:$cause" }
        override fun onClosed(completed: Boolean) { events += "closed:$completed" }
        override fun onCompleteShown() { events += "completed" }
        override fun onError(error: AdsError) { events += "error:${error.message}" }
        // The show action runs at once, so ready leads straight to started without another call.
        override fun onReady(isPreloaded: Boolean, showAction: Runnable?) { events += "ready"; showAction?.run() }
        override fun onStartShow() { events += "started" }
    }

    @Before
    fun setUp() {
        // The code is static and failedLoadIsReportedAsError changes it, so it is reset here and
        // in tearDown.
        StandInAdNetwork.loadErrorCode = 0
        // Impressions go to analytics, which the app sets up at its start.
        FirebaseApp.initializeApp(app)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        advertizer = Advertizer(app) {
            bannerAdUnitId = "banner"
            interstitialAdUnitId = "inter"
            rewardedAdUnitId = "reward"
        }
        // Without pre-caching, no full-screen ad loads before a request, so each request's events
        // begin with queued.
        advertizer.getConfigurator().rewarded.isAllowPreCacheOnStart.set(false)
        advertizer.getConfigurator().interstitial.isAllowPreCacheOnStart.set(false)
        advertizer.attachActivity(activity)
    }

    @After
    fun tearDown() {
        advertizer.detachActivity(activity)
        StandInAdNetwork.loadErrorCode = 0
    }

    /**
     * idleFor moves the looper clock forward and runs the delayed tasks due by then, unlike idle,
     * which runs only tasks already due.
     */
    private fun idle(seconds: Long = 5) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun start(consent: Boolean = true, enabled: Boolean = true) {
        if (consent) ConsentManager(app).grant()
        advertizer.setEnabled(enabled)
        idle()
    }

    @Test
    fun rewardedVideoIsWatchedRewardedAndClosedOnce() {
        start()

        advertizer.requestFullScreenAd(FullscreenAd.Type.REWARDED, callback)
        idle()

        assertEquals(listOf("queued", "ready", "started", "completed", "closed:true"), events)
    }

    @Test
    fun subscriptionDuringRewardedVideoStillClosesItOnce() {
        start()
        advertizer.requestFullScreenAd(FullscreenAd.Type.REWARDED, callback)
        // Half a second is enough for the video to start but not to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(events.contains("started"))

        // The subscription switches ads off while the video plays: its release waits for the close.
        advertizer.setEnabled(false)
        idle()

        // dropWhile keeps the events from completed on: after ads are switched off, exactly one
        // completion and one close remain.
        assertEquals(listOf("completed", "closed:true"), events.dropWhile { it != "completed" })
    }

    @Test
    fun bannerShowsInItsContainerOnceTheNetworkIsUp() {
        val impressions = mutableListOf<AppAdInfo>()
        advertizer.observeImpressionEvents().subscribe { impressions += it }
        val container = FrameLayout(activity)
        val banner = advertizer.getBanner()!!
        banner.setBannerContainer(container)
        // The banner is asked for before start, so it only appears once consent and enabling bring
        // the network up.
        banner.show()
        start()

        val adView = container.getChildAt(0)
        assertEquals(View.VISIBLE, adView.visibility)
        assertTrue(adView.layoutParams.height > 0)
        assertEquals(listOf(AppAdFormat.BANNER), impressions.map { it.adFormat })
    }

    @Test
    fun interstitialShowsWhenTheRequesterRunsTheShowAction() {
        start()
        val impressions = mutableListOf<AppAdInfo>()
        advertizer.observeImpressionEvents().subscribe { impressions += it }

        advertizer.requestFullScreenAd(FullscreenAd.Type.INTERSTITIAL, callback)
        idle()

        assertEquals(listOf("queued", "ready", "started", "completed", "closed:true"), events)
        assertEquals(listOf(AppAdFormat.INTERSTITIAL), impressions.map { it.adFormat })
    }

    @Test
    fun failedLoadIsReportedAsError() {
        start()
        // Set after start, so only the request's load fails, not the start-up.
        StandInAdNetwork.loadErrorCode = 204

        advertizer.requestFullScreenAd(FullscreenAd.Type.REWARDED, callback)
        idle()

        assertEquals(listOf("queued", "error:No Fill"), events)
    }

    @Test
    fun noAdIsRequestedWhileDisabledOrWithoutConsent() {
        start(consent = false)
        advertizer.requestFullScreenAd(FullscreenAd.Type.INTERSTITIAL, callback)
        idle()
        // Without consent the request is cancelled as ADS_DISABLED and never queued.
        assertEquals(listOf("canceled:${AdsCancel.ADS_DISABLED}"), events)

        events.clear()
        ConsentManager(app).grant()
        advertizer.setEnabled(false)
        idle()
        advertizer.requestFullScreenAd(FullscreenAd.Type.INTERSTITIAL, callback)
        idle()
        // Consent alone is not enough: while switched off, the same cancel reason comes.
        assertEquals(listOf("canceled:${AdsCancel.ADS_DISABLED}"), events)
    }
}
