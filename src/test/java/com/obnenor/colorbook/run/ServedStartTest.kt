/*
 * Runs MainActivity with consent against the content and campaign servers AppHost starts, the same
 * ones the program start uses. Once the campaigns context is cached, a paid picture and an empty
 * bucket tool should each lead to a rewarded video. Watching that video opens the picture or adds
 * charges. play keeps advancing the main looper's clock while polling, so the ad network's delayed
 * posts get to run.
 */
package com.obnenor.colorbook.run

import android.os.Looper
import android.view.View
import android.widget.Button
import app.share.ArtworkArguments
import app.share.Screen
import com.obnenor.colorbook.App
import com.obnenor.colorbook.R
import com.obnenor.colorbook.art.dialog.reward.RewardBucketToolDialog
import com.obnenor.colorbook.art.ui.ArtworkSceneFragment
import com.obnenor.colorbook.art.view.MagicBucketView
import com.obnenor.colorbook.all
import com.obnenor.colorbook.awaitMain
import com.obnenor.colorbook.galleryPage
import com.obnenor.colorbook.galleryPager
import com.obnenor.colorbook.pageTitled
import com.obnenor.colorbook.common.MainActivity
import com.obnenor.colorbook.gallery.images.adapter.ArtworksAdapter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start as README runs it, against the servers AppHost starts over the folder and the context
 * shipped in stubs/: the served campaigns turn a paid picture and an empty bucket into rewarded videos.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServedStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServers() = AppHost.startServers()

        @AfterClass
        @JvmStatic
        fun stopServers() = AppHost.stopServers()
    }

    private val app = RuntimeEnvironment.getApplication() as App

    /**
     * lastOrNull picks the most recently added scene if more than one is present.
     */
    private fun MainActivity.scene() = supportFragmentManager.all().filterIsInstance<ArtworkSceneFragment>().lastOrNull()

    /** Runs the app, its clock going on for the ad network's delays, until [done] holds. */
    private fun play(done: () -> Boolean) = awaitMain(15_000) {
        // Each poll first advances the main looper's clock by 100 ms, so delayed posts come due
        // while waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /** Starts with consent, once the served campaigns are loaded. */
    private fun launch(): MainActivity {
        app.appComponent.getConsentManager().grant()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The cached context file appears once the served campaigns are stored, and the tests rely
        // on those campaigns.
        awaitMain(15_000) { File(app.cacheDir, "campaigns/context").exists() }
        return activity
    }

    @Test
    fun aPaidPictureOpensAfterTheServedRewardedVideo() {
        val activity = launch()
        awaitMain(15_000) { activity.galleryPager()?.pageTitled("birds") != null }
        activity.galleryPager()!!.currentItem = activity.galleryPager()!!.pageTitled("birds")!!
        val page = { activity.galleryPage("birds") }
        // Position 2 being laid out means the first three bird cards are bound.
        awaitMain(15_000) { page()?.findViewHolderForAdapterPosition(2) != null }
        val swan = (page()!!.adapter as ArtworksAdapter).currentList.indexOfFirst { it.meta.id == "swan" }
        val card = page()!!.findViewHolderForAdapterPosition(swan)!!.itemView
        // The play icon marks a paid picture that a video can unlock.
        assertTrue(card.findViewById<View>(R.id.ivPlayIcon).isShown)

        card.performClick()
        play { activity.scene() != null }
        assertEquals("swan", activity.scene()!!.getArtworkId())
        // The app's store starts with no watched videos here, so one watch leaves the counter at
        // exactly 1.
        assertEquals(1, app.appComponent.getPreferencesStore().watchedRv.get())
    }

    @Test
    fun anEmptyBucketsWatchAVideoAddsCharges() {
        val activity = launch()
        val buckets = app.appComponent.getPreferencesStore().bucketCount
        // Zero charges makes a tap on the bucket tool open the reward dialog instead of using a
        // charge.
        buckets.set(0)
        activity.router.pushScreen(Screen.ARTWORK_SCENE, ArtworkArguments.createArgs("fish"))
        awaitMain(15_000) { activity.scene()?.view?.findViewById<MagicBucketView>(R.id.bucket_tool) != null }

        activity.scene()!!.requireView().findViewById<MagicBucketView>(R.id.bucket_tool).performClick()
        val dialog = { activity.supportFragmentManager.all().filterIsInstance<RewardBucketToolDialog>().firstOrNull() }
        awaitMain(15_000) { dialog()?.view != null }
        dialog()!!.requireView().findViewById<Button>(R.id.rewardButton).performClick()

        play { buckets.get() > 0 }
        // One video must add exactly the number of charges the remote config gives per reward.
        assertEquals(app.appComponent.getStorage().getBucketToolChargesPerReward().toInt(), buckets.get())
    }
}
