package com.obnenor.colorbook.gallery

import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.remote.api.ContentServer
import com.obnenor.colorbook.App
import com.obnenor.colorbook.R
import com.obnenor.colorbook.art.ui.ArtworkSceneFragment
import com.obnenor.colorbook.common.BaseActivity
import com.obnenor.colorbook.common.MainActivity
import com.obnenor.colorbook.gallery.images.adapter.ArtworksAdapter
import com.obnenor.colorbook.gallery.images.ui.GalleryArtworksFragment
import com.obnenor.colorbook.gallery.main.ui.GalleryFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * From the program's start: the gallery shows the bundled categories as tabs and each category's
 * pictures with previews and their states; a picture added to the content server's folder shows
 * after the sync of the next session.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {

    companion object {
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
        folder.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun FragmentManager.all(): List<Fragment> =
        fragments.flatMap { listOf(it) + if (it.isAdded) it.childFragmentManager.all() else emptyList() }

    private inline fun <reified T : Fragment> FragmentManager.find(): List<T> = all().filterIsInstance<T>()

    private fun ActivityController<MainActivity>.pager() =
        get().supportFragmentManager.find<GalleryFragment>().firstOrNull()?.view?.findViewById<ViewPager>(R.id.gallery_pager)

    private fun ActivityController<MainActivity>.page(category: String) =
        get().supportFragmentManager.find<GalleryArtworksFragment>().firstOrNull { it.getCategoryId() == category }
            ?.view?.findViewById<RecyclerView>(R.id.galleryArtworksList)

    private fun RecyclerView.card(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun launch(): ActivityController<MainActivity> {
        app.appComponent.getConsentManager().grant()
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun bundledCategoriesAndPicturesShowWithTheirStates() {
        val activity = launch()
        waitFor { (activity.pager()?.adapter?.count ?: 0) == 4 }
        val pager = activity.pager()!!
        // "new" first, then the categories by id, titled by their string resources.
        assertEquals(listOf(app.getString(R.string.gallery_category_new), "Animals", "Food", "Nature"),
            (0 until 4).map { pager.adapter!!.getPageTitle(it).toString() })

        // The "new" tab holds every bundled picture.
        waitFor { activity.page("new")?.adapter?.itemCount == 7 }
        assertEquals(7, activity.page("new")!!.adapter!!.itemCount)

        pager.currentItem = 1
        waitFor { activity.page("animals")?.findViewHolderForAdapterPosition(2) != null }
        val animals = activity.page("animals")!!
        val items = (animals.adapter as ArtworksAdapter).currentList
        assertEquals(setOf("cat", "fish", "owl"), items.map { it.meta.id }.toSet())
        // The paid owl can be unlocked with a reward; the free cat is open.
        val owl = animals.card(items.indexOfFirst { it.meta.id == "owl" })
        val cat = animals.card(items.indexOfFirst { it.meta.id == "cat" })
        assertTrue(owl.shows(R.id.ivPlayIcon))
        assertTrue(!cat.shows(R.id.ivPlayIcon) && !cat.shows(R.id.ivLock) && !cat.shows(R.id.ivEdited))
        waitFor { cat.findViewById<ImageView>(R.id.imageView).drawable != null }
        assertNotNull(cat.findViewById<ImageView>(R.id.imageView).drawable)
    }

    @Test
    fun tappingAFreePictureOpensTheColouringScene() {
        val activity = launch()
        waitFor { (activity.pager()?.adapter?.count ?: 0) == 4 }
        activity.pager()!!.currentItem = 1
        waitFor { activity.page("animals")?.findViewHolderForAdapterPosition(2) != null }
        val animals = activity.page("animals")!!
        val cat = (animals.adapter as ArtworksAdapter).currentList.indexOfFirst { it.meta.id == "cat" }

        animals.card(cat).performClick()
        waitFor { activity.get().supportFragmentManager.findFragmentById(BaseActivity.containerId) is ArtworkSceneFragment }

        assertTrue(activity.get().supportFragmentManager.findFragmentById(BaseActivity.containerId) is ArtworkSceneFragment)
    }

    @Test
    fun pictureAddedOnTheServerShowsAfterTheNextSessionSync() {
        val activity = launch()
        waitFor { (activity.pager()?.adapter?.count ?: 0) == 4 }

        File(folder, "Birds/parrot_free.svg").apply {
            parentFile!!.mkdirs()
            writeText(app.assets.open("artworks/animals/cat_free.svg").reader().readText())
        }
        app.appComponent.getSessionTracker().sessionTimeout = 100
        activity.pause().stop()
        Thread.sleep(300)
        activity.start().resume()

        waitFor { (0 until (activity.pager()?.adapter?.count ?: 0)).any { activity.pager()!!.adapter!!.getPageTitle(it).toString().equals("birds", true) } }
        val pager = activity.pager()!!
        val birds = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it).toString().equals("birds", true) }
        pager.currentItem = birds
        waitFor { activity.page("birds")?.adapter?.itemCount == 1 }
        assertEquals(1, activity.page("birds")!!.adapter!!.itemCount)
    }
}
