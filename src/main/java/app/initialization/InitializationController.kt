/*
 * Runs SDK initialization in a JavaScript engine reached through the bridge and turns its
 * asynchronous callbacks into one suspend result. initialize stores the delegator and the pending
 * continuation, then evaluates a script that builds the JavaScript controller, which answers
 * through the methods exposed under HYPRInitListener. Success, upgrade, failure and bridge-error
 * outcomes all go through completeInitialization, which resumes the waiting caller once and then
 * unregisters the interface name. reportUpgradeFailure reuses the same pending slot and calls the
 * JavaScript controller that initialize created, so initialize must run first.
 */
package app.initialization

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import app.assets.ErrorType
import app.controller.InitializationListener
import app.controller.JsCore
import app.controller.JsErrorHost
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import device.DeviceParameterCollector
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import org.json.JSONObject

/**
 * Drives SDK initialization through the JavaScript initialization controller and suspends
 * until one of the JavaScript callbacks reports a result.
 */
@SuppressLint("AddJavascriptInterface")
internal class InitializationController(
  private val bridge: JsErrorHost,
  private val sessionState: DeviceParameterCollector,
  private val clientErrorController: ClientErrorControllerIf,
  private val context: Context,
  scope: CoroutineScope,
  threadAssert: ThreadAssert
) : InitializationHandler, InitializationListener, CoroutineScope {

  /**
   * Child scope that shares the caller's job and dispatcher and adds a name; every launch in this
   * class runs in it.
   */
  private val scope = CoroutineScope(scope.coroutineContext + CoroutineName("InitializationController"))
  /**
   * Continuation of the suspend call that is waiting for a JavaScript answer. Null means nothing
   * is waiting, so a late or duplicate callback is reported instead of resumed.
   */
  private var pendingContinuation: Continuation<InitializationResult>? = null

  /**
   * Implementing CoroutineScope lets the bare launch calls below use the named scope.
   */
  override val coroutineContext: CoroutineContext
    get() = scope.coroutineContext

  /**
   * Set by initialize; the JavaScript interface callbacks call it, so they rely
   * on initialize having run first.
   */
  private lateinit var initializationDelegator: InitializationDelegator

  /**
   * Registered at construction, before initialize, so the JavaScript side can call back under this
   * name. The bridge must also be a JsCore, or the cast throws ClassCastException.
   */
  init {
    (bridge as JsCore).addJsInterface(this@InitializationController, "HYPRInitListener")
  }

  override suspend fun initialize(
    delegator: InitializationDelegator,
    parameterCollector: ParameterCollectorIf
  ): InitializationResult {
    initializationDelegator = delegator
    // Suspends until a callback or a bridge error reaches completeInitialization. The continuation
    // is stored before the script is launched, so no answer can arrive while nothing is pending.
    return suspendCoroutine<InitializationResult> { continuation ->

      pendingContinuation = continuation

      val url = URL(DraraTixProperties.baseUrl)
      // URL.port is -1 when the base URL names no port. A base URL with port 8443 yields
      // host:8443, while one without a port yields only the host, even when the scheme has a
      // default port.
      val serverUrl = if (url.port != -1) {
        url.host + ":" + url.port
      } else {
        url.host
      }

      (bridge as JsCore).addListener(this@InitializationController)

      // The script runs from a launched coroutine, so the suspendCoroutine block returns at once
      // and the caller stays suspended. The top-level const names the controller, so later scripts
      // such as the upgrade-failure call can reach it.
      launch(coroutineContext) {
        // The collector's parameters are inlined as they are into the initialize call, so their
        // string form must already be valid JavaScript.
        val jsString = """
          const HYPRInitializationController = new InitializationController("${serverUrl}");
          HYPRInitializationController.initialize(${parameterCollector.getParameters()});
          """
        bridge.evaluateJs(jsString)
      }
    }
  }

  /**
   * Relies on the JavaScript controller that initialize created. Its answer comes back through the
   * same callbacks, which resume this new continuation.
   */
  override suspend fun reportUpgradeFailure(failureMessage: String): InitializationResult {
    return suspendCoroutine { continuation ->
      DraraTixLog.e(failureMessage)
      pendingContinuation = continuation
      // The failure is reported as an SDK internal error before the JavaScript side is told.
      clientErrorController.sendClientError(
        ErrorType.HYPRErrorTypeSDKInternalError,
        failureMessage,
        4
      )

      launch(coroutineContext) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, so any failure message becomes one valid string literal.
        val js = "HYPRInitializationController.javascriptUpgradeFailed(${JSONObject.quote(failureMessage)});"
        bridge.evaluateJs(js)
      }
    }
  }

  /**
   * Reached once this object is added as the bridge's listener in initialize. A JavaScript error
   * ends the wait with a Failure carrying the reason.
   */
  override fun onJsError(reason: String) {
    completeInitialization(InitializationResult.Failure(reason))
  }

  /**
   * Single exit for every outcome. Only the first result after a suspend call is delivered; later
   * ones are sent as internal client errors naming the result class, for example "Ignoring
   * Success".
   */
  private fun completeInitialization(result: InitializationResult) {
    val continuation = pendingContinuation
    if (continuation == null) {
      clientErrorController.sendClientError(
        ErrorType.HYPRErrorTypeSDKInternalError,
        "Initialization received complete already. Ignoring ${result::class.java.simpleName}",
        4
      )
    } else {
      // Cleared before resuming, so a callback arriving afterwards sees null and cannot resume the
      // same continuation again, which would throw IllegalStateException.
      pendingContinuation = null
      continuation.resume(result)
      // Unregisters the name that the init block added, once a result has been delivered.
      bridge.removeJsInterface("HYPRInitListener")
    }
  }

  /**
   * WebView calls JavascriptInterface methods on its own background thread, so these forwarding
   * callbacks hand their work to this class's scope. They read initializationDelegator, which
   * initialize must have set first.
   */
  @JavascriptInterface
  fun initializeOMSDK(serviceUrl: String, serviceId: String, serviceScript: String) {
    launch(coroutineContext) {
      initializationDelegator.initializeOmSdk(serviceUrl, serviceId, serviceScript)
    }
  }

  @JavascriptInterface
  fun setDurationUpdateEndpoint(endpoint: String) {
    launch(coroutineContext) {
      initializationDelegator.onAdFailed(endpoint)
    }
  }

  @JavascriptInterface
  fun setSharingEndpoint(endpoint: String) {
    launch(coroutineContext) {
      initializationDelegator.onAdDisplayed(endpoint)
    }
  }

  @JavascriptInterface
  fun setCompletionEndpoint(endpoint: String) {
    launch(coroutineContext) {
      initializationDelegator.onAdReady(endpoint)
    }
  }

  @JavascriptInterface
  fun setEnableAllLogs(enableAllLogs: Boolean) {
    launch(coroutineContext) {
      DraraTixLog.setAllLoggingEnabled(context, enableAllLogs)
    }
  }

  /**
   * Callback for initializing the SDK's configuration
   */
  @JavascriptInterface
  fun initializationSuccessWithPlacements(placements: String, mobileVersion: Int) {
    // Stored before completing, so the version is already in place when the waiting initialize
    // resumes with the placements.
    sessionState.mobileJsVersion = mobileVersion
    completeInitialization(InitializationResult.Success(placements))
  }

  /**
   * Callback for initializing the SDK's configuration with Js download required response
   */
  @JavascriptInterface
  fun updateJavascript(contentUrl: String, responseCode: Int, themesFileVersion: Int) {
    DraraTixLog.d("updateJavascript to version $responseCode")
    // Result callbacks complete directly on the calling thread without launching. The
    // continuation's own dispatcher decides where the resumed caller runs.
    completeInitialization(
      InitializationResult.JavascriptUpgrade(
        contentUrl, responseCode, themesFileVersion
      )
    )
  }

  /**
   * Callback for a failed initialization of the SDK's configuration. A message containing
   * "406" completes as not acceptable, any other as a failure.
   * @param errorMessage The error message.
   */
  @JavascriptInterface
  fun initializationFailed(errorMessage: String) {
    // Any occurrence of 406 counts. "HTTP 406" gives NotAcceptable, and so would "code 14060";
    // "timeout" gives Failure with that text.
    if (errorMessage.contains("406")) {
      completeInitialization(InitializationResult.NotAcceptable)
    } else {
      completeInitialization(InitializationResult.Failure(errorMessage))
    }
  }
}
