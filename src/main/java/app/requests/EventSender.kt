package app.requests

import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import androidx.annotation.VisibleForTesting
import app.assets.ErrorType
import app.controller.JsCore
import app.controller.JsErrorHost
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends offer completion, viewing and sharing requests and forwards tracking events to the JS
 * event controller. Registered with the JS engine as "HYPRRequestParamListener" so that the JS
 * can change the endpoints.
 *
 * @param javascriptEngine Main JS Engine that will act as the event bus.
 * @param distributorId [String] sent as the distributor id with duration updates
 * @param userId [String] sent as the user id with duration updates
 * @param parameterCollector [ParameterCollectorIf] for obtaining request params
 * @param networkController [NetworkController] for making the requests
 */
@VisibleForTesting
internal class EventSender(
    private val javascriptEngine: JsErrorHost,
    private val distributorId: String,
    private val userId: String,
    private val parameterCollector: ParameterCollectorIf,
    private val clientErrorController: ClientErrorControllerIf,
    internal val networkController: NetworkController,
    private val threadAssert: ThreadAssert
) : CoroutineScope, EventSenderContract {

    /**
     * Parent of every coroutine launched here, all running on the IO dispatcher.
     */
    private val job = Job()

    /**
     * Fails with ClassCastException unless the engine passed in is a JsCore.
     */
    init {
        (javascriptEngine as JsCore).addJsInterface(this, "HYPRRequestParamListener")
    }

    /**
     * Fetch the url that an offer completion request will be made to.
     */
    @VisibleForTesting
    internal var completionUrl: String = DraraTixProperties.baseUrl + "/offer_completion/complete"
        private set

    /**
     * Fetch the url that a viewing request will be made to.
     */
    @VisibleForTesting
    internal var viewingsUrl: String = DraraTixProperties.baseUrl + "/viewings"
        private set

    /**
     * Fetch the url that a sharing request will be made to.
     */
    internal var sharingsUrl: String = DraraTixProperties.baseUrl + "/sharings"
        private set

    /**
     * Coroutine context for sending network endpoint requests.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO


    /**
     * Set the url that an completion request will be made to.
     *
     * @param url A [String] for the completion endpoint.
     */
    @JavascriptInterface
    override fun setCompletionUrl(url: String) {
        // An invalid url is reported and the current endpoint is kept.
        if (!URLUtil.isValidUrl(url)) {
            reportInvalidEndpoint(url)
            return
        }
        completionUrl = url
    }

    /**
     * Set the url that a viewing request will be made to.
     *
     * @param url A [String] for the viewings endpoint.
     */
    @JavascriptInterface
    override fun setViewingsUrl(url: String) {
        // An invalid url is reported and the current endpoint is kept.
        if (!URLUtil.isValidUrl(url)) {
            reportInvalidEndpoint(url)
            return
        }
        viewingsUrl = url
    }

    /**
     * Set the url that a sharings request will be made to.
     *
     * @param url A [String] for the sharings endpoint.
     */
    @JavascriptInterface
    override fun setSharingsUrl(url: String) {
        // An invalid url is reported and the current endpoint is kept.
        if (!URLUtil.isValidUrl(url)) {
            reportInvalidEndpoint(url)
            return
        }
        sharingsUrl = url
    }

    /**
     * Sends an offer completion request made of the collected parameters and the data passed in.
     *
     * @param uid The user id
     * @param rewardToken The reward token
     * @param token The token
     * @param viewingId The viewing id
     */
    override suspend fun sendCompletionRequest(
        uid: String,
        rewardToken: String,
        token: String,
        viewingId: String
    ): RequestResult {
        // Stays 0 when no response code is known: on a thrown exception, or on a Success whose
        // code is not successful. In the latter case the default message is kept.
        var errorCode = 0
        var errorMessage = "Error sending completion request"
        try {
            val mutableParams = parameterCollector.getParameters()
            // These values replace any collector parameters with the same keys.
            mutableParams.put("uid", uid)
            mutableParams.put("reward_token", rewardToken)
            mutableParams.put("token", token)
            mutableParams.put("viewing_id", viewingId)

            // The merged parameters are sent as a JSON object body.
            val result = networkController.sendRequest(completionUrl, mutableParams.toString())

            when (result) {
                is NetworkResponse.Success -> if (result.isResponseCodeSuccessful) {
                    // A 202 still counts as success, but it is reported as a client error at level
                    // 5.
                    if (result.code == 202) {
                        clientErrorController.sendClientError(
                            ErrorType.HYPRErrorTypePostOfferQuestionsNotSupported,
                            "202 response from offer completion request.",
                            5
                        )
                    }
                    return RequestResult.Success
                }
                is NetworkResponse.Failure -> {
                    errorCode = result.code
                    errorMessage = "Failed to make http request. response: ${result.errorMessage}"
                }
            }
        } catch (e: Exception) {
            // Catches failures from the collector as well as from the post. The code remains 0.
            errorMessage = "Error sending completion request: ${e.message}"
        }
        DraraTixLog.d(errorMessage)
        return RequestResult.Failure(errorCode, errorMessage)

    }

    /**
     * Sends client error to [ClientErrorControllerIf] for processing. Called by the url setters
     * when an endpoint isn't valid.
     *
     * @param invalidValue The invalid endpoint [String]
     */
    private fun reportInvalidEndpoint(invalidValue: String) {
        // if endpoint is invalid, the url in use stays unchanged
        val errorDescription = "Invalid Endpoint: ".plus(invalidValue)
        clientErrorController.sendClientError(
            ErrorType.HYPRErrorInvalidEndpoint,
            errorDescription,
            4
        )
    }

    /**
     * Calls on an event that a web traffic link has been visited
     *
     * @param url  The URL that has been visited
     * @param errorDescription Second value passed on to the JS event
     */
    override fun sendSeltaNexVisitEvent(url: String, errorDescription: String) {
        launch {
            // JSONObject.quote turns each value into an escaped string literal, so quotes in the
            // url cannot end the JS call early.
            javascriptEngine.evaluateJs(
                "HYPREventController.sendSeltaNexVisitEvent(" +
                        JSONObject.quote(url) + ", " + JSONObject.quote(errorDescription) + ")")
        }
    }

    /**
     * Sends presentation tracking duration to the viewings endpoint.
     *
     * @param viewingId The viewing ID
     */
    override fun sendDurationUpdate(token: String, viewingId: String, seconds: String) {
        // Must be called on the main thread.
        threadAssert.runningOnMainThread()
        val json = JSONObject()
        try {
            // The duration is sent as a JSON string, not a number.
            json.put("duration", seconds)
            json.put("distributorid", distributorId)
            json.put("uid", userId)
            json.put("token", token)

            // Fire and forget: the PUT runs on IO and its response is ignored. The url is built
            // when the coroutine runs, so it uses viewingsUrl as set at that moment. For example,
            // a base of ".../viewings" and viewingId "42" give ".../viewings/42".
            launch {
                networkController.sendRequest(
                    "$viewingsUrl/$viewingId",
                    json.toString(),
                    "PUT"
                )
            }
        } catch (e: JSONException) {
            // Only string values are put, so a JSONException is not expected here.
            threadAssert.shouldNeverBeCalled(e.message)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error sending duration updates: ${e.message}")
        }
    }

    override fun sendSeltaNexTimeSpent(viewingId: String, jsonData: JSONObject) {
        launch {
            // jsonData is passed as a quoted string, so the JS receives serialized text, not an
            // object.
            javascriptEngine.evaluateJs(
                "HYPREventController.sendSeltaNexTimeSpent(" +
                        JSONObject.quote(viewingId) + ", " + JSONObject.quote(jsonData.toString()) + ")")
        }
    }

    /**
     * Asks the JS event controller to send pixel tracking events
     */
    override fun sendPixelTrackingEvents(event: String) {
        launch {
            javascriptEngine.evaluateJs(
                "HYPREventController.sendPixelTrackingEvents(${JSONObject.quote(event)})")
        }
    }
}
