/*
 * Checks two things in CacheManager, each against a network double: that its journals restore
 * stored ads in a new manager, and that cancelling an ad ends its asset download. Both managers in
 * the first test use the same Robolectric application, so the second one replays what the first
 * one journaled. The offline double fails every request, and the stalled double reports that its
 * fetch has begun and then suspends until it is cancelled.
 */
package draratix

import app.assets.ErrorType
import app.cache.CacheManager
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.DefaultThreadAssert
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class CacheJournalTest {
    /**
     * Reported errors are dropped, so these tests never fail on an error report.
     */
    private val errors = object : ClientErrorControllerIf {
        override fun sendClientError(type: ErrorType, message: String, severity: Int) {}
    }
    private val offline = object : NetworkController {
        // Every fetch and request fails with code 0, so no asset download can succeed.
        override suspend fun <T> fetch(url: String, transform: (InputStream) -> T): NetworkResponse<T> = NetworkResponse.Failure(0, "offline")
        override suspend fun sendRequest(url: String, body: String, method: String): NetworkResponse<String> = NetworkResponse.Failure(0, "offline")
    }

    /**
     * The manager's parent scope is the runBlocking scope, so runBlocking does not return while
     * any work the manager launches in it is still running.
     */
    private fun cache(scope: CoroutineScope) =
        CacheManager(errors, RuntimeEnvironment.getApplication(), offline, parentScope = scope, threadAssert = DefaultThreadAssert())

    @Test
    fun storedAdsComeBackFromTheJournalAndRemovedOnesDoNot() {
        runBlocking {
            val first = cache(this)
            first.loadJournals()
            first.storeAdEntity("ad1", first.getOrCreateAdEntity("ad1").apply { updateFromJson("""{"media_asset_url":"http://127.0.0.1/v.mp4"}""") })
            first.storeAdEntity("ad2", first.getOrCreateAdEntity("ad2"))
            // ad2 is stored and then removed, so the journal has to record the removal, not just
            // the store.
            first.removeAd("ad2")

            val second = cache(this)
            second.loadJournals()
            assertEquals(setOf("ad1"), second.getAdCache().keys)
            // The media URL parsed into ad1 has to survive the journal round trip.
            assertEquals("http://127.0.0.1/v.mp4", second.getAdCache().getValue("ad1").getMediaAssetURL())
        }
    }

    @Test
    fun cancellingAnAdStopsItsAssetDownload() {
        val started = CompletableDeferred<Unit>()
        val stalled = object : NetworkController {
            override suspend fun <T> fetch(url: String, transform: (InputStream) -> T): NetworkResponse<T> {
                // Completed before suspending, so the test cancels only once a download is really
                // under way.
                started.complete(Unit)
                awaitCancellation()
            }
            override suspend fun sendRequest(url: String, body: String, method: String): NetworkResponse<String> = awaitCancellation()
        }
        runBlocking {
            val cache = CacheManager(errors, RuntimeEnvironment.getApplication(), stalled, parentScope = this, threadAssert = DefaultThreadAssert())
            // Launched in its own IO scope, outside runBlocking, so the join waits for this job
            // alone.
            val link = CoroutineScope(Dispatchers.IO).launch { cache.linkAdToAsset("http://127.0.0.1/v.mp4", "ad1") }
            started.await()
            cache.cancelDownloads("ad1")
            // Fails with a timeout after 5000 ms unless cancelDownloads ends the suspended fetch.
            withTimeout(5000) { link.join() }
        }
    }
}
