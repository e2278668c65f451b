/*
 * Receives client error reports from native code and from WebView script, filters them by a
 * severity threshold, and posts the ones that pass as JSON to a configurable endpoint. At
 * construction the controller registers itself on the JS host, so page script can call its
 * annotated methods to change the endpoint and threshold or to report errors. Each report is sent
 * from a coroutine launched on a scope derived from the parent scope. The threshold and endpoint
 * are read when that coroutine runs, not when the call is made.
 */
package app.requests

import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import app.assets.ErrorType
import app.controller.JsCore
import app.controller.JsErrorHost
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONException
import kotlin.coroutines.CoroutineContext

internal class ClientErrorController(
    private var endpoint: String = "${DraraTixProperties.baseUrl}/client_error_captures",
    private var severityThreshold: Int = 3,
    private val parameterCollector: ParameterCollectorIf,
    jsErrorHost: JsErrorHost,
    private val networkController: NetworkController,
    private val threadAssert: ThreadAssert,
    parentScope: CoroutineScope
) : ClientErrorControllerIf, CoroutineScope {

    private val scope: CoroutineScope = parentScope + CoroutineName("ClientErrorController")

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Requires jsErrorHost to be a JsCore at runtime, since the cast throws for any other host and
     * construction fails.
     */
    init {
        (jsErrorHost as JsCore).addJsInterface(this, "HYPRErrorController")
    }

    @JavascriptInterface
    fun setErrorConfiguration(newEndpoint: String, severity: Int) {
        // The threshold changes even when the endpoint below is rejected.
        severityThreshold = severity

        if (URLUtil.isValidUrl(newEndpoint)) {
            endpoint = newEndpoint
        } else {
            val clientError = "Invalid Endpoint: $newEndpoint"
            // An invalid URL keeps the previous endpoint and is reported at severity 4. That
            // report is dropped only if the threshold just set is above 4.
            launch {
                sendClientError(
                    ErrorType.HYPRErrorInvalidEndpoint,
                    clientError,
                    4
                )
            }
        }
    }

    override fun sendClientError(type: ErrorType, message: String, severity: Int) {
        launch {
            DraraTixLog.d(
                """
            Client Error Capture:
                type: $type
                message: $message
                severity: $severity
        """
            )

            // With the default threshold of 3, a severity 2 report is only logged, while a
            // severity 3 report is sent.
            if (severity < severityThreshold) {
                return@launch
            }

            try {
                val bodyJson = parameterCollector.getParameters()

                bodyJson.put("errorMessage", message)
                bodyJson.put("errorTypeKey", type.ordinal.toString())
                bodyJson.put("value", DraraTixLog.getLoggedMessages())

                val body = bodyJson.toString()

                val response = networkController.sendRequest(endpoint, body)

                // A non-success response is neither retried nor logged, so the report is lost.
                if (response.isResponseCodeSuccessful) {
                    DraraTixLog.d("Successfully sent client error captures")
                }
            } catch (e: JSONException) {
                // Only JSON errors are caught here, so other exceptions from collecting parameters
                // or sending the request escape to the scope.
                threadAssert.shouldNeverBeCalled(e.message)
            }
        }
    }

    @JavascriptInterface
    fun sendClientErrorCapture(sessionId: String, captureType: String, message: String, severity: Int) {
        // sessionId and captureType are unused, and every capture from script is sent with the
        // JSON validation error type.
        launch {
            sendClientError(
                ErrorType.HYPRErrorTypeJsonValidation,
                message,
                severity
            )
        }
    }
}
