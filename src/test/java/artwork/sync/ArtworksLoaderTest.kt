/*
 * Serves a temporary folder through ContentServer, points a Retrofit client with an RxJava2 call
 * adapter and a Gson converter at it, and builds ArtworksLoader over that remote source and a
 * Realm-backed ArtworkRepository. The test writes copies of the bundled cat SVG into category
 * folders, starts a sync and polls the repository until the expected number of artworks is stored.
 * It then checks the stored status, the downloaded file, the parsed regions and the categories,
 * which are read on the main looper through awaitMain. A second sync after adding a file shows
 * that later server content is picked up.
 */
package artwork.sync

import android.app.Application
import app.artwork.ArtworkStatus
import app.data.realm.RealmArtworkStorage
import app.data.realm.RealmManager
import app.remote.api.ContentServer
import app.repository2.ArtworkRepository
import artwork.ArtworkLoader
import com.obnenor.colorbook.awaitMain
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Remote pictures: the sync downloads what the content server lists into storage and categories,
 * and a picture added to the server's folder comes with the next sync.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArtworksLoaderTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own empty folder.
     */
    private val folder: File = Files.createTempDirectory("content").toFile()
    private val server = ContentServer(folder, 0)
    private lateinit var repository: ArtworkRepository
    private lateinit var loader: ArtworksLoader

    /**
     * Every served picture is a copy of the cat, which is why a synced one parses into six
     * regions.
     */
    private fun picture(path: String) = File(folder, path).apply {
        parentFile!!.mkdirs()
        writeText(app.assets.open("artworks/animals/cat_free.svg").reader().readText())
    }

    @Before
    fun setUp() {
        server.start()
        RealmManager.init(app)
        repository = ArtworkRepository(RealmArtworkStorage(), ArtworkLoader(app.assets))
        val retrofit = Retrofit.Builder()
            .baseUrl(server.baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        loader = ArtworksLoader(app, RemoteDataSource(retrofit), repository)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * loadArtworks does not wait for the download; the loop waits up to 10 s for the count and
     * raises no failure on timeout, leaving that to the assertions, then sleeps 200 ms more for
     * work that follows the count.
     */
    private fun syncAndWait(expectedArtworks: Int) {
        loader.loadArtworks()
        val end = System.currentTimeMillis() + 10_000
        while (repository.getAllArtworks().size < expectedArtworks && System.currentTimeMillis() < end) Thread.sleep(50)
        Thread.sleep(200)
    }

    @Test
    fun picturesOfTheServerFolderArriveWithTheSync() {
        picture("Birds/parrot_free.svg")
        picture("Birds/eagle.svg")
        syncAndWait(2)

        // Ids come from file names without the suffix: parrot_free.svg becomes parrot with FREE
        // status, and eagle.svg becomes eagle with PAID.
        val parrot = repository.getArtworkMeta("parrot")!!
        assertEquals(ArtworkStatus.FREE, parrot.status)
        assertEquals(ArtworkStatus.PAID, repository.getArtworkMeta("eagle")!!.status)
        assertTrue(File(parrot.filePath).exists())
        assertEquals(6, ArtworkLoader(app.assets).loadArtwork(parrot).shapes.size)
        // The folder Birds becomes the category id birds; the lists are sorted because only
        // membership is checked.
        awaitMain { repository.loadCategories().firstOrNull { it.id == "birds" }?.artworks?.sorted() == listOf("eagle", "parrot") }
        assertEquals(listOf("eagle", "parrot"), repository.loadCategories().first { it.id == "birds" }.artworks.sorted())

        picture("Birds/robin_free.svg")
        syncAndWait(3)

        // The picture from the second sync joins both its folder's category and new.
        awaitMain { repository.loadCategories().let { c -> c.any { it.id == "birds" && "robin" in it.artworks } && c.any { it.id == "new" && "robin" in it.artworks } } }
        assertTrue("robin" in repository.loadCategories().first { it.id == "birds" }.artworks)
        assertTrue("robin" in repository.loadCategories().first { it.id == "new" }.artworks)
    }
}
