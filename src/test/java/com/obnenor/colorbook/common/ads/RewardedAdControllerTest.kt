package com.obnenor.colorbook.common.ads

import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.ads.StandInAdNetwork
import com.obnenor.advertizer.Advertizer
import com.obnenor.colorbook.App
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.campaigns.CampaignEvent
import com.obnenor.colorbook.common.ui.dialog.reward.LoadRewardedVideoPresenter
import com.obnenor.colorbook.common.ui.dialog.reward.LoadRewardedVideoView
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
 * The rewarded-video flow as MainActivity wires it: Advertizer, AdsManager and RewardedAdController
 * over the AppLovin stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class RewardedAdControllerTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val root get() = app.appComponent
    private lateinit var activity: AppCompatActivity
    private lateinit var advertizer: Advertizer
    private lateinit var adsManager: AdsManager
    private lateinit var controller: RewardedAdController

    @Before
    fun setUp() {
        StandInAdNetwork.loadErrorCode = 0
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        advertizer = Advertizer(app) { rewardedAdUnitId = "reward" }
        // The manager takes the preferences, campaign and consent objects from the app component,
        // so consent granted through root in a test is the consent the manager sees.
        adsManager = AdsManager(root.getPreferencesStore(), root.getCampaignController(), root.getConsentManager(), advertizer)
        controller = RewardedAdController(adsManager, root.getTweakPreferences(), root.getCampaignController(),
            root.getAnalyticsTracker(), root.getPreferencesStore())
    }

    @After
    fun tearDown() {
        advertizer.detachActivity(activity)
        StandInAdNetwork.loadErrorCode = 0
    }

    /**
     * Advances the main looper's clock by five seconds, running delayed posts as well as queued
     * ones; any delay in the ad flow must fit inside this window for the assertions to see its
     * result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    /** MainActivity.initAdvertizer: attach, enable unless subscribed, then AdsManager.init. */
    private fun startAds(subscribed: Boolean = false) {
        advertizer.attachActivity(activity)
        // A subscriber gets setEnabled(false). That is why
        // consentDoesNotSwitchAdsBackOnForASubscriber ends in Canceled rather than loading a
        // video.
        advertizer.setEnabled(!subscribed)
        adsManager.init(activity)
        idle()
    }

    private fun results(): List<AdsResult> {
        val results = mutableListOf<AdsResult>()
        // A new subscription is made on every call, so the list holds what observeState hands a
        // new subscriber plus anything emitted during the idle; stateStartsIdle shows a fresh
        // controller gives exactly one Idle.
        controller.observeState().subscribe { results += it }
        idle()
        return results
    }

    private fun states(): List<AdState> = results().map { it.code }

    @Test
    fun stateStartsIdle() {
        assertEquals(listOf(AdState.Idle), states())
    }

    @Test
    fun watchedVideoGrantsTheRewardItWasAskedForOnce() {
        root.getConsentManager().grant()
        startAds()
        // The counter is read before the request, so the later check asserts an increase of
        // exactly one whatever the shared store already held.
        val watched = root.getPreferencesStore().watchedRv.get()
        val unlocked = mutableListOf<Reward>()
        val buckets = mutableListOf<Reward>()
        // Two subscriptions filtered by reward class: only the UnlockPictureReward one may fire,
        // showing that rewards reach just the observers of the class that was requested.
        controller.observeReward(UnlockPictureReward::class).subscribe { unlocked += it }
        controller.observeReward(BucketToolReward::class).subscribe { buckets += it }

        controller.requestReward(UnlockPictureReward(), "product", CampaignEvent.ALL_FREE_CONTENT_REWARD)
        idle()

        assertEquals(1, unlocked.size)
        assertTrue(buckets.isEmpty())
        assertEquals(watched + 1, root.getPreferencesStore().watchedRv.get())
        assertEquals(AdState.Complete, states().last())
    }

    @Test
    fun failedLoadShowsTheDialogError() {
        root.getConsentManager().grant()
        StandInAdNetwork.loadErrorCode = 204
        startAds()
        val shown = mutableListOf<Int>()
        val presenter = LoadRewardedVideoPresenter(controller)
        // The stub view logs calls in order: 0 for progress, -1 for close and the string id for an
        // error. As a result, shown.last() is the last thing the dialog did.
        presenter.view = object : LoadRewardedVideoView {
            override val ctx: Context get() = activity
            override fun showMessage(message: String) {}
            override fun showProgress() { shown += 0 }
            override fun showErrorMessage(message: Int) { shown += message }
            override fun closeDialog() { shown += -1 }
        }

        controller.requestReward(UnlockPictureReward(), "product", CampaignEvent.ALL_FREE_CONTENT_REWARD)
        presenter.onViewCreated()
        idle()

        assertEquals(AdsFailure.NoFill, results().last().error)
        assertEquals(R.string.no_video, shown.last())
    }

    @Test
    fun consentDoesNotSwitchAdsBackOnForASubscriber() {
        // Consent is granted, yet with subscribed = true ads stay disabled, so the request must
        // end Canceled.
        root.getConsentManager().grant()
        startAds(subscribed = true)

        controller.requestReward(UnlockPictureReward(), "product", CampaignEvent.ALL_FREE_CONTENT_REWARD)
        idle()

        assertEquals(AdState.Canceled, states().last())
    }
}
