/*
 * Tests the promo card stream from the app's real component graph. awaitAdventures waits until the
 * picture repository has at least two available pictures. firstCards subscribes, runs the main
 * looper until a first list arrives, keeps only that list and then disposes the subscription. The
 * offline test removes the active network before reading the cards.
 */
package promo

import android.content.Context
import android.net.ConnectivityManager
import app.ad.AdventureCard
import app.ad.Card
import app.ad.CrossAppAdvertisingCard
import app.ad.DrateLixCard
import app.ad.EmptyCard
import com.obnenor.colorbook.App
import com.obnenor.colorbook.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromoCardProviderTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val root get() = app.appComponent

    private fun awaitAdventures() {
        // Polls every 20 ms for up to 10 seconds; at the deadline it returns without failing,
        // leaving the card assertions to fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (root.getPictureRepository().loadAvailable().size < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
    }

    // The sources deliver through the main looper, so it is run while waiting.
    private fun firstCards(): List<Card> {
        var cards: List<Card>? = null
        // Only the first emission is kept; later ones are ignored until the subscription is
        // disposed.
        val subscription = root.getPromoCardProvider().observePromoCards().subscribe { if (cards == null) cards = it }
        awaitMain { cards != null }
        subscription.dispose()
        // Throws if the wait ended before any list arrived.
        return cards!!
    }

    @Test
    fun onlineCardsComeDailyPictureFirstThenAdventuresThenOtherApps() {
        awaitAdventures()

        val cards = firstCards()

        val adventures = cards.filterIsInstance<AdventureCard>().map { it.adventureId }
        // Exactly the two adventures spring and cut_the_rope are expected.
        assertEquals(setOf("spring", "cut_the_rope"), adventures.toSet())
        val lastDaily = cards.indexOfLast { it is DrateLixCard }
        val firstAdventure = cards.indexOfFirst { it is AdventureCard }
        val lastAdventure = cards.indexOfLast { it is AdventureCard }
        val firstApp = cards.indexOfFirst { it is CrossAppAdvertisingCard }
        // Daily picture cards must all come before the first adventure, and adventures before the
        // first cross-app card; firstApp of -1 allows a list with no cross-app cards, and the list
        // is the failure message.
        assertTrue(cards.toString(), lastDaily < firstAdventure && (firstApp == -1 || lastAdventure < firstApp))
        assertTrue(cards.none { it is EmptyCard })
    }

    @Test
    fun offlineNonSubscriberGetsOnlyTheNoInternetCard() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        // Offline, the whole list must be the single EmptyCard.
        assertEquals(listOf(EmptyCard), firstCards())
    }
}
