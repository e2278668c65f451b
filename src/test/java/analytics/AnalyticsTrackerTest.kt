/*
 * Runs the app's analytics tracker under Robolectric and reads back what FlurryAgent,
 * YandexMetrica and FirebaseAnalytics report as logged. The first test checks that an open tracked
 * before consent reaches none of them, that after the grant the open and completed events each
 * reach all three once with matching parameters, and that Gandalf's cache file comes to hold both.
 * The other tests check that an AppMetrica tracker passes on an event sent before initialize, and
 * that Firebase gets lower-case names and keys while Flurry keeps the original spelling.
 */
package analytics

import android.os.Bundle
import android.os.Looper
import android.util.SizeF
import app.artwork.Artwork
import app.artwork.ArtworkHistory
import app.artwork.ArtworkMeta
import app.artwork.ArtworkStatus
import com.flurry.android.FlurryAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.obnenor.colorbook.App
import com.obnenor.colorbook.awaitMain
import com.yandex.metrica.YandexMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The app's events reach Flurry, AppMetrica and Firebase only after consent, those queued before a
 * tracker starts too, and Gandalf's store.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {

    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Lazy, so the tracker is looked up from the app component only when a test first uses it.
     */
    private val tracker by lazy { app.appComponent.getAnalyticsTracker() }

    @Before
    fun clearStandIns() {
        // Empties the Flurry and AppMetrica logs before each test, so the list assertions count
        // only this test's events.
        FlurryAgent.getLoggedEvents().clear()
        YandexMetrica.getReportedEvents().clear()
    }

    /**
     * A one-shape free artwork with id pic_1: when complete it has modification date 2 and one
     * history step (7), otherwise date 0 and an empty history.
     */
    private fun artwork(complete: Boolean) = Artwork(
        ArtworkMeta(
            id = "pic_1", filePath = "", status = ArtworkStatus.FREE, creationDate = 1L,
            modificationDate = if (complete) 2L else 0L, shapesCount = 1,
            history = if (complete) ArtworkHistory(linkedSetOf(7)) else ArtworkHistory()
        ),
        SizeF(1f, 1f), emptyList(), emptyList()
    )

    /**
     * Each helper returns, in logging order, the parameters of every event logged under the name;
     * the Firebase helper returns Bundles, the other two return maps.
     */
    private fun flurry(name: String) = FlurryAgent.getLoggedEvents().filter { it.key == name }.map { it.value }
    private fun appMetrica(name: String) = YandexMetrica.getReportedEvents().filter { it.key == name }.map { it.value }
    private fun firebase(name: String): List<Bundle?> =
        FirebaseAnalytics.getInstance(app).loggedEvents.filter { it.name == name }.map { it.params }

    @Test
    fun openAndCompleteArePassedOnOnceConsentIsGranted() {
        tracker.trackArtworkProgress(artwork(complete = false))
        // Before consent the open event reaches none of the three services.
        assertTrue(flurry("art_open").isEmpty() && appMetrica("art_open").isEmpty() && firebase("art_open").isEmpty())

        app.appComponent.getConsentManager().grant()
        // Draining the main looper lets whatever the grant posts to the main thread run before the
        // next event is tracked.
        shadowOf(Looper.getMainLooper()).idle()
        tracker.trackArtworkAccess(artwork(complete = true))

        val open = mapOf("type" to "free", "state" to "open", "pic_id" to "pic_1", "category" to "Unknown")
        // Completion carries the same type, id and category as the open event but has no state
        // key.
        val completed = mapOf("type" to "free", "pic_id" to "pic_1", "category" to "Unknown")
        assertEquals(listOf(open), flurry("art_open"))
        assertEquals(listOf(completed), flurry("art_completed"))
        assertEquals(listOf(open), appMetrica("art_open"))
        assertEquals(listOf(completed), appMetrica("art_completed"))
        // Firebase parameters are Bundles, so they are turned into string maps before being
        // compared.
        assertEquals(open, firebase("art_open").single()!!.let { b -> b.keySet().associateWith { b.getString(it) } })
        assertEquals(completed, firebase("art_completed").single()!!.let { b -> b.keySet().associateWith { b.getString(it) } })

        // Gandalf keeps both as session events in its store until they are sent.
        val stored = File(app.cacheDir, "analytics/analytics_events")
        // The store file is checked by polling through awaitMain until it exists and contains
        // art_completed, rather than being read at once.
        awaitMain(5_000) { stored.isFile && stored.readText().contains("art_completed") }
        val json = stored.readText()
        // The JSON is passed as the message, so a failure shows the file's content.
        assertTrue(json, json.contains("\"art_open\"") && json.contains("\"art_completed\"") && json.contains("\"pic_1\""))
    }

    @Test
    fun eventsQueuedBeforeStartAreSentWhenConsentWasGivenEarlier() {
        app.appComponent.getConsentManager().grant()
        shadowOf(Looper.getMainLooper()).idle()
        // Consent is granted before this tracker exists; the event is then sent before initialize
        // and must still arrive once initialize runs.
        val appMetricaTracker = AppMetricaTracker(app.appComponent.getConsentManager(), app, app.appComponent.getPreferencesStore())

        appMetricaTracker.sendEvent(AnalyticEvent("art_open"))
        appMetricaTracker.initialize(app)

        // Exactly one art_open shows that the queued event is passed on once, neither dropped nor
        // repeated.
        assertEquals(1, appMetrica("art_open").size)
    }

    @Test
    fun firebaseNamesAndKeysAreLowerCasedWithUnderscores() {
        app.appComponent.getConsentManager().grant()
        shadowOf(Looper.getMainLooper()).idle()

        tracker.trackSessionStart(isPaid = true, hasInternet = false)

        val params = firebase("session_start").single()!!
        // The Firebase event and keys are lower-case forms of Flurry's "Session Start" and
        // "Internet"; the values Paid and No come from isPaid = true and hasInternet = false.
        assertEquals("Paid", params.getString("status"))
        assertEquals("No", params.getString("internet"))
        assertEquals(listOf(mapOf("status" to "Paid", "Internet" to "No")), flurry("Session Start"))
    }
}
