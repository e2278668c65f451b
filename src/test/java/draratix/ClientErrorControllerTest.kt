/*
 * Tests which errors ClientErrorController sends and what it sends for them. The network double
 * records each request's URL and JSON body and answers 200. The controller gets a JsCore with a
 * real WebView and a parameter collector that gives uid u1, so that value is expected to appear in
 * each body.
 */
package draratix

import android.webkit.WebView
import app.assets.ErrorType
import app.controller.JsCore
import app.requests.ClientErrorController
import com.draratix.android.sdk.assert_.DefaultThreadAssert
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class ClientErrorControllerTest {
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time.
     */
    private val sent = mutableListOf<Pair<String, JSONObject>>()
    private val network = object : NetworkController {
        override suspend fun <T> fetch(url: String, transform: (InputStream) -> T): NetworkResponse<T> = NetworkResponse.Failure(0, "offline")

        override suspend fun sendRequest(url: String, body: String, method: String): NetworkResponse<String> {
            // The body is parsed as JSON here, so a body that is not JSON throws in the double.
            sent += url to JSONObject(body)
            return NetworkResponse.Success("", 200, emptyMap(), 0)
        }
    }

    private fun controller(scope: CoroutineScope): ClientErrorController {
        val context = RuntimeEnvironment.getApplication()
        val core = JsCore(context).apply { webview = WebView(context) }
        val params = object : ParameterCollectorIf {
            override suspend fun getParameters() = JSONObject().put("uid", "u1")
        }
        return ClientErrorController(
            parameterCollector = params, jsErrorHost = core, networkController = network,
            threadAssert = DefaultThreadAssert(), parentScope = scope
        )
    }

    @Test
    fun onlyErrorsAtTheThresholdOrAboveAreSent() {
        // The sends run inside runBlocking, so anything they launch in its scope has finished
        // before the assertions below.
        runBlocking {
            val errors = controller(this)
            // Severity 2 is expected to fall below the default threshold and severity 4 to reach
            // it, so exactly one request is sent.
            errors.sendClientError(ErrorType.HYPRErrorAdDisplay, "minor", 2)
            errors.sendClientError(ErrorType.HYPRErrorTypeCacheJournal, "journal", 4)
        }
        assertEquals(1, sent.size)
        val (url, body) = sent[0]
        assertEquals("http://127.0.0.1:8089/client_error_captures", url)
        // The error type goes out as its ordinal, as a string.
        assertEquals(ErrorType.HYPRErrorTypeCacheJournal.ordinal.toString(), body.getString("errorTypeKey"))
        assertEquals("journal", body.getString("errorMessage"))
        // The collector's parameters are merged into the error body.
        assertEquals("u1", body.getString("uid"))
    }

    @Test
    fun aRejectedEndpointStillRaisesTheThreshold() {
        runBlocking {
            val errors = controller(this)
            // The URL is rejected, but the threshold is still raised to 5, so the severity 4 error
            // below is not sent even to the default endpoint.
            errors.setErrorConfiguration("not a url", 5)
            errors.sendClientError(ErrorType.HYPRErrorTypeCacheJournal, "journal", 4)
        }
        assertEquals(emptyList<Pair<String, JSONObject>>(), sent)
    }
}
