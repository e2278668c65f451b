/*
 * Exercises the gallery from a real MainActivity launch against a ContentServer serving a
 * temporary folder. The server's URL is published as a system property once per class, before any
 * App is created. The folder is emptied after each test so added pictures do not leak into later
 * ones. Tests wait on the main thread until the pager has its tabs, then switch tabs and wait for
 * view holders before reading cards. One test reruns the bootstrapper on an altered store to check
 * how bundled pictures are merged in.
 */
package com.obnenor.colorbook.gallery

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.remote.api.ContentServer
import com.obnenor.colorbook.App
import com.obnenor.colorbook.awaitMain
import com.obnenor.colorbook.galleryPage
import com.obnenor.colorbook.galleryPager
import com.obnenor.colorbook.pageTitled
import com.obnenor.colorbook.R
import com.obnenor.colorbook.art.ui.ArtworkSceneFragment
import com.obnenor.colorbook.common.BaseActivity
import com.obnenor.colorbook.common.MainActivity
import com.obnenor.colorbook.gallery.images.adapter.ArtworksAdapter
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * From the program's start: the gallery shows the bundled categories as tabs and each category's
 * pictures with previews and their states; a picture added to the content server's folder shows
 * after the sync of the next session; a newly bundled picture joins the store of an earlier run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {

    companion object {
        /**
         * Port 0 lets the server pick a free port; its baseUrl is what the app is pointed at.
         */
        private val folder: File = Files.createTempDirectory("content").toFile()
        private lateinit var server: ContentServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ContentServer(folder, 0).apply { start() }
            System.setProperty("colorbook.content.url", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("colorbook.content.url")
        }
    }

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun emptyServerFolder() {
        // listFiles returns null if the folder is gone, so the safe call skips cleanup then.
        folder.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun ActivityController<MainActivity>.pager() = get().galleryPager()

    private fun ActivityController<MainActivity>.page(category: String) = get().galleryPage(category)

    /**
     * findViewHolderForAdapterPosition gives null for positions not yet laid out, so callers wait
     * for a holder before calling this.
     */
    private fun RecyclerView.card(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun launch(): ActivityController<MainActivity> {
        app.appComponent.getConsentManager().grant()
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun bundledCategoriesAndPicturesShowWithTheirStates() {
        val activity = launch()
        // Four tabs means "new" plus the three bundled categories.
        awaitMain(15_000) { (activity.pager()?.adapter?.count ?: 0) == 4 }
        val pager = activity.pager()!!
        // "new" first, then the categories by id, titled by their string resources.
        assertEquals(listOf(app.getString(R.string.gallery_category_new), "Animals", "Food", "Nature"),
            (0 until 4).map { pager.adapter!!.getPageTitle(it).toString() })

        // The "new" tab holds every bundled picture.
        awaitMain(15_000) { activity.page("new")?.adapter?.itemCount == 7 }
        assertEquals(7, activity.page("new")!!.adapter!!.itemCount)

        pager.currentItem = 1
        // Waiting for position 2 means all three animal cards are bound before any is read.
        awaitMain(15_000) { activity.page("animals")?.findViewHolderForAdapterPosition(2) != null }
        val animals = activity.page("animals")!!
        val items = (animals.adapter as ArtworksAdapter).currentList
        assertEquals(setOf("cat", "fish", "owl"), items.map { it.meta.id }.toSet())
        // The paid owl can be unlocked with a reward; the free cat is open.
        val owl = animals.card(items.indexOfFirst { it.meta.id == "owl" })
        val cat = animals.card(items.indexOfFirst { it.meta.id == "cat" })
        assertTrue(owl.shows(R.id.ivPlayIcon))
        assertTrue(!cat.shows(R.id.ivPlayIcon) && !cat.shows(R.id.ivLock) && !cat.shows(R.id.ivEdited))
        awaitMain(15_000) { cat.findViewById<ImageView>(R.id.imageView).drawable != null }
        assertNotNull(cat.findViewById<ImageView>(R.id.imageView).drawable)
    }

    @Test
    fun aNewlyBundledPictureJoinsTheStoreOfAnEarlierRun() {
        val repository = app.appComponent.getArtworkRepository()
        // Both the cat artwork and the cut_the_rope picture must exist, so the first bootstrap has
        // finished before the store is altered.
        awaitMain(15_000) { repository.getAllArtworks().any { it.id == "cat" } && app.appComponent.getPictureRepository().findById("cut_the_rope") != null }
        // The store of an earlier version, which didn't bundle the cat.
        repository.markArtworksSynced(listOf("cat"))

        // Rerunning the bootstrapper acts as the next start over that store; the cat must come
        // back flagged as bundled.
        app.bootstrapper.start()

        awaitMain(15_000) { repository.getAllArtworks().any { it.id == "cat" } }
        // single also fails if the merge left the cat in the store twice.
        assertTrue(repository.getAllArtworks().single { it.id == "cat" }.isBundled)
    }

    @Test
    fun tappingAFreePictureOpensTheColouringScene() {
        val activity = launch()
        awaitMain(15_000) { (activity.pager()?.adapter?.count ?: 0) == 4 }
        activity.pager()!!.currentItem = 1
        awaitMain(15_000) { activity.page("animals")?.findViewHolderForAdapterPosition(2) != null }
        val animals = activity.page("animals")!!
        val cat = (animals.adapter as ArtworksAdapter).currentList.indexOfFirst { it.meta.id == "cat" }

        animals.card(cat).performClick()
        awaitMain(15_000) { activity.get().supportFragmentManager.findFragmentById(BaseActivity.containerId) is ArtworkSceneFragment }

        assertTrue(activity.get().supportFragmentManager.findFragmentById(BaseActivity.containerId) is ArtworkSceneFragment)
    }

    @Test
    fun pictureAddedOnTheServerShowsAfterTheNextSessionSync() {
        val activity = launch()
        awaitMain(15_000) { (activity.pager()?.adapter?.count ?: 0) == 4 }

        // A new category folder holding a copy of the bundled cat SVG; the gallery should list it
        // under a "birds" tab.
        File(folder, "Birds/parrot_free.svg").apply {
            parentFile!!.mkdirs()
            writeText(app.assets.open("artworks/animals/cat_free.svg").reader().readText())
        }
        // With a 100 ms timeout, the 300 ms pause between stop and start makes the resume count as
        // a new session. That new session is what triggers the sync.
        app.appComponent.getSessionTracker().sessionTimeout = 100
        activity.pause().stop()
        Thread.sleep(300)
        activity.start().resume()

        awaitMain(15_000) { activity.pager()?.pageTitled("birds") != null }
        val pager = activity.pager()!!
        pager.currentItem = pager.pageTitled("birds")!!
        awaitMain(15_000) { activity.page("birds")?.adapter?.itemCount == 1 }
        assertEquals(1, activity.page("birds")!!.adapter!!.itemCount)
    }
}
