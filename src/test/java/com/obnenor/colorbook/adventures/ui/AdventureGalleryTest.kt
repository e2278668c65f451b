/*
 * Waits for the bundled adventure to be stored, grants consent, starts MainActivity and pushes the
 * adventure screen for cut_the_rope. It reads the first card from the list adapter and clicks it
 * to move it from AVAILABLE to UNLOCKED. It then clicks the card again and checks that an
 * ArtworkSceneFragment opens with the card's artwork id in its arguments.
 */
package com.obnenor.colorbook.adventures.ui

import androidx.recyclerview.widget.RecyclerView
import adventure2.AdventureState
import app.share.AdventureArguments
import app.share.ArtworkArguments
import app.share.Screen
import com.obnenor.colorbook.App
import com.obnenor.colorbook.R
import com.obnenor.colorbook.art.ui.ArtworkSceneFragment
import com.obnenor.colorbook.common.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.obnenor.colorbook.awaitMain

/**
 * The adventure screen from MainActivity: the first page of an adventure without a rewarded unlock
 * is available, a tap unlocks it and the next tap opens it in the colouring scene.
 */
@RunWith(RobolectricTestRunner::class)
class AdventureGalleryTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun firstPageUnlocksAndOpensInTheScene() {
        val root = app.appComponent
        // The content is written off the main thread at start, so without this wait the screen
        // would find no adventure.
        awaitMain { root.getPictureRepository().findById("cut_the_rope") != null }
        // Granted before the activity starts, so it opens past the consent screen.
        root.getConsentManager().grant()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        activity.router.pushScreen(Screen.ADVENTURE, AdventureArguments.createArgs("cut_the_rope"))
        lateinit var list: RecyclerView
        awaitMain {
            // Elvis binds tighter than >, so a missing view or adapter counts as no items; list is
            // captured on the way.
            activity.findViewById<RecyclerView>(R.id.recyclerView)?.also { list = it }?.adapter?.itemCount ?: 0 > 0
        }
        val adapter = list.adapter as androidx.recyclerview.widget.ListAdapter<*, *>
        val first = adapter.currentList.first() as adventure2.AdventureCardItem
        assertEquals(AdventureState.AVAILABLE, first.state)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The second click waits for this state, because the same position opens the scene only
        // once unlocked.
        awaitMain { (adapter.currentList.first() as adventure2.AdventureCardItem).state == AdventureState.UNLOCKED }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitMain { activity.supportFragmentManager.fragments.any { it is ArtworkSceneFragment } }

        val scene = activity.supportFragmentManager.fragments.filterIsInstance<ArtworkSceneFragment>().singleOrNull()
        assertNotNull(scene)
        // with brings ArtworkArguments' getArtworkId extension into scope.
        assertEquals(first.artworkMeta.id, with(ArtworkArguments) { scene!!.requireArguments().getArtworkId() })
    }
}
