package com.obnenor.colorbook.art

import android.graphics.PointF
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.palette.BucketPaintTool
import app.palette.PaletteTool
import app.share.ArtworkArguments
import app.share.Screen
import com.obnenor.colorbook.App
import com.obnenor.colorbook.R
import com.obnenor.colorbook.art.adapter.PaletteAdapter
import com.obnenor.colorbook.art.dialog.reward.RewardBucketToolDialog
import com.obnenor.colorbook.art.ui.ArtworkSceneFragment
import com.obnenor.colorbook.art.view.ArtworkView
import com.obnenor.colorbook.art.view.MagicBucketView
import com.obnenor.colorbook.art.view.PaintToolbarView
import com.obnenor.colorbook.common.MainActivity
import com.obnenor.colorbook.share.ui.ShareFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.obnenor.colorbook.awaitMain

/**
 * The colouring scene from MainActivity with the bundled cat (three orange regions, two green eyes,
 * a pink nose, on a 100x100 view box): taps fill regions of the chosen colour, finished colours
 * leave the palette, progress comes back when the picture is opened again, the last region opens
 * the share screen; the bucket fills a region of any colour for one charge and, with none left,
 * offers the reward (the fish: a blue body, a yellow tail, a dark eye).
 */
@RunWith(RobolectricTestRunner::class)
class ColoringSceneTest {

    private val app = RuntimeEnvironment.getApplication() as App

    private fun MainActivity.scene() =
        supportFragmentManager.fragments.filterIsInstance<ArtworkSceneFragment>().lastOrNull()

    private fun open(activity: MainActivity, id: String): ArtworkSceneFragment {
        activity.router.pushScreen(Screen.ARTWORK_SCENE, ArtworkArguments.createArgs(id))
        // Open once the palette is bound and the artwork view has its size.
        awaitMain(15_000) { activity.scene()?.presenter?.artwork != null && activity.scene()!!.paletteColors().isNotEmpty() &&
                activity.scene()!!.requireView().findViewById<ArtworkView>(R.id.artworkView).width > 0 }
        return activity.scene()!!
    }

    // Taps the artwork at a point of its 100x100 view box: fitted to the view's width, centred vertically.
    private fun ArtworkSceneFragment.tap(x: Float, y: Float) {
        val view = requireView().findViewById<ArtworkView>(R.id.artworkView)
        val scale = view.width / 100f
        view.onSingleTap(PointF(x * scale, y * scale + (view.height - view.width) / 2f))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun ArtworkSceneFragment.toolbar() = requireView().findViewById<PaintToolbarView>(R.id.paintToolbarView)

    private fun ArtworkSceneFragment.paletteColors() =
        (requireView().findViewById<RecyclerView>(R.id.palette_list).adapter as PaletteAdapter).currentList.map { it.color }

    private fun launch(): MainActivity {
        val root = app.appComponent
        // The bundled content is in storage (the adventures are written last).
        awaitMain(15_000) { root.getArtworkRepository().getAllArtworks().any { it.id == "cat" } && root.getPictureRepository().findById("cut_the_rope") != null }
        root.getConsentManager().grant()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun regionsFillInTheirColourProgressReturnsAndCompletionOpensShare() {
        val activity = launch()
        var scene = open(activity, "cat")
        val orange = 0xFFFFA726.toInt()
        val green = 0xFF66BB6A.toInt()
        val pink = 0xFFEC407A.toInt()
        // Numbered by use: orange 1, green 2, pink 3; the most used colour is chosen first.
        assertEquals(listOf(orange, green, pink), scene.paletteColors())
        assertEquals(PaletteTool(orange), scene.toolbar().paintTool)

        // A tap on the pink nose reaches the face under it too: with orange chosen only the face fills.
        scene.tap(50f, 64f)
        awaitMain { scene.presenter.isColorUnlocked(0) }
        assertFalse(scene.presenter.isColorUnlocked(5))
        assertTrue(scene.presenter.isColorUnlocked(0))

        // Closing and opening the picture again brings the face back coloured.
        scene.presenter.closeArtwork()
        awaitMain(15_000) { activity.scene() == null }
        scene = open(activity, "cat")
        assertTrue(scene.presenter.isColorUnlocked(0))
        assertFalse(scene.presenter.isColorUnlocked(1))

        // Both ears finish orange, which leaves the palette; the nearest colour left is chosen.
        scene.tap(33f, 26f)
        scene.tap(67f, 26f)
        // The fill's saves and the palette update that follows finish off the main thread.
        awaitMain { scene.paletteColors() == listOf(green, pink) && scene.toolbar().paintTool == PaletteTool(green) }
        assertEquals(listOf(green, pink), scene.paletteColors())
        assertEquals(PaletteTool(green), scene.toolbar().paintTool)
        scene.tap(39f, 50f)
        scene.tap(61f, 50f)
        awaitMain { scene.toolbar().paintTool == PaletteTool(pink) }
        assertEquals(PaletteTool(pink), scene.toolbar().paintTool)

        // The last region completes the picture and opens the share screen.
        scene.tap(50f, 64f)
        awaitMain(15_000) { activity.supportFragmentManager.fragments.any { it is ShareFragment } }
        assertTrue(app.appComponent.getArtworkRepository().getAllArtworks().first { it.id == "cat" }.isComplete())
        assertTrue(activity.supportFragmentManager.fragments.any { it is ShareFragment })
    }

    @Test
    fun bucketFillsARegionOfAnyColourForOneChargeAndThenOffersTheReward() {
        val activity = launch()
        val buckets = app.appComponent.getPreferencesStore().bucketCount
        buckets.set(1)
        val scene = open(activity, "fish")
        val toolbar = scene.toolbar()
        val bucket = toolbar.findViewById<MagicBucketView>(R.id.bucket_tool)
        awaitMain(15_000) { bucket.charges == 1 }

        // Blue is chosen; the bucket fills the yellow tail all the same.
        assertEquals(PaletteTool(0xFF42A5F5.toInt()), toolbar.paintTool)
        bucket.performClick()
        assertTrue(toolbar.paintTool is BucketPaintTool)
        scene.tap(88f, 50f)

        awaitMain { scene.presenter.isColorUnlocked(1) && buckets.get() == 0 }
        assertTrue(scene.presenter.isColorUnlocked(1))
        assertEquals(0, buckets.get())
        // The last charge is gone: the bucket shows empty and the reward dialog offers more.
        awaitMain(15_000) { bucket.charges == 0 && scene.parentFragmentManager.fragments.any { it is RewardBucketToolDialog } }
        assertEquals(0, bucket.charges)
        assertTrue(scene.parentFragmentManager.fragments.any { it is RewardBucketToolDialog })
    }
}
