/*
 * Initializes RealmManager for the Robolectric application and exercises a fresh
 * RealmArtworkStorage. One test saves metas and a category, follows a games stream through the
 * writes, then clears a meta's progress and removes another meta. The other saves an adventure
 * twice and checks that the second, fresh save leaves the first save's activation date, unlock
 * time and painting progress in place.
 */
package app.data.realm

import adventure2.Adventure
import adventure2.AdventureItem
import android.app.Application
import app.artwork.ArtworkCategory
import app.artwork.ArtworkMeta
import app.artwork.ArtworkStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The Realm storage: metas, categories and adventures written and read back, and streams that
 * follow writes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RealmArtworkStorageTest {

    private lateinit var storage: RealmArtworkStorage

    @Before
    fun setUp() {
        RealmManager.init(RuntimeEnvironment.getApplication())
        storage = RealmArtworkStorage()
    }

    /**
     * A bundled paid meta by default, with a path built from the id and creation date 1.
     */
    private fun meta(id: String, status: ArtworkStatus = ArtworkStatus.PAID) =
        ArtworkMeta(id, "artworks/animals/$id.svg", status, creationDate = 1, isBundled = true)

    @Test
    fun metasAndCategoriesAreStoredAndObserved() {
        // Subscribed before any write, so the stream records the writes that follow for cat and
        // owl.
        val games = storage.observeGames(listOf("cat", "owl")).test()
        storage.saveGames(listOf(meta("cat", ArtworkStatus.FREE), meta("owl"), meta("fish")))
        storage.updateCategories(listOf(ArtworkCategory("animals", "animals", listOf("cat", "owl"))))

        storage.saveGame(meta("owl").apply { modificationDate = 5; history.addStep(2) }).blockingAwait()

        assertEquals(listOf("animals"), storage.collections.map { it.id })
        assertEquals(3, games.values().size)
        // The last emission carries owl's added step 2.
        assertEquals(setOf(2), games.values().last().first { it.id == "owl" }.history.steps)
        assertEquals("owl", storage.language)
        assertEquals(ArtworkStatus.FREE, storage.getGame("cat")!!.status)

        // Clearing progress empties owl's history but keeps its meta, while removeGames deletes
        // fish entirely.
        storage.clearGameProgress("owl").blockingAwait()
        storage.removeGames(listOf("fish"))
        assertEquals(0, storage.getGame("owl")!!.history.getStepCount())
        assertNull(storage.getGame("fish"))
    }

    @Test
    fun adventureSavedAgainKeepsUnlocksAndProgress() {
        val painted = meta("flower").apply { modificationDate = 7; history.addStep(0) }
        storage.saveCategories(listOf(Adventure("spring", listOf(AdventureItem("flower", 0, painted, unlockTimestamp = 9)), activationDate = 3)))

        // What the bootstrap saves at each start: fresh items, not yet unlocked.
        storage.saveCategories(listOf(Adventure("spring", listOf(AdventureItem("flower", 0, meta("flower"))), activationDate = 100)))

        // Values from the first save win: activation date 3 over 100, unlock time 9, step 0, and
        // modification date 7 on the flower meta.
        val adventure = storage.getCategoryById("spring")!!
        assertEquals(3, adventure.activationDate)
        assertEquals(9, adventure.items.single().unlockTimestamp)
        assertEquals(setOf(0), adventure.items.single().artwork.history.steps)
        assertEquals(7, storage.getGame("flower")!!.modificationDate)
    }
}
