/*
 * Seeds the store so that one picture has progress, launches MainActivity and finds
 * MyArtworksFragment's list. Only the started picture should be listed. A tap on it opens
 * ArtworkSceneFragment with that picture's id in the arguments.
 */
package com.obnenor.colorbook.myartworks

import androidx.recyclerview.widget.RecyclerView
import app.share.ArtworkArguments
import com.obnenor.colorbook.App
import com.obnenor.colorbook.all
import com.obnenor.colorbook.R
import com.obnenor.colorbook.art.ui.ArtworkSceneFragment
import com.obnenor.colorbook.common.MainActivity
import com.obnenor.colorbook.gallery.images.adapter.ArtworksAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.obnenor.colorbook.awaitMain

/**
 * My Artworks from MainActivity: a picture with progress is listed, an untouched one is not, and a
 * tap on the started picture opens it in the colouring scene.
 */
@RunWith(RobolectricTestRunner::class)
class MyArtworksTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun startedPictureIsListedAndReopensInTheScene() {
        val repository = app.appComponent.getArtworkRepository()
        // Both the cat and cut_the_rope must be in the store before it is changed, or the
        // bootstrap could still be writing to it.
        awaitMain(15_000) { repository.getArtworkMeta("cat") != null && app.appComponent.getPictureRepository().findById("cut_the_rope") != null }
        // One painted step plus a modification date, saved back, is what marks the cat as started;
        // every other picture stays untouched.
        repository.getArtworkMeta("cat")!!.apply {
            history.addStep(0)
            modificationDate = System.currentTimeMillis()
            repository.saveArtworkMeta(this)
        }
        app.appComponent.getConsentManager().grant()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The list is looked up afresh on each call, because the fragment and its views may not
        // exist yet or may be replaced.
        fun list() = activity.supportFragmentManager.all().filterIsInstance<MyArtworksFragment>().firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.artworksList)
        awaitMain(15_000) { list()?.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("cat"), (list()!!.adapter as ArtworksAdapter).currentList.map { it.meta.id })

        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitMain(15_000) { activity.supportFragmentManager.fragments.any { it is ArtworkSceneFragment } }
        val scene = activity.supportFragmentManager.fragments.filterIsInstance<ArtworkSceneFragment>().single()
        // getArtworkId is an extension inside ArtworkArguments, so it is reached through with.
        assertEquals("cat", with(ArtworkArguments) { scene.requireArguments().getArtworkId() })
    }
}
