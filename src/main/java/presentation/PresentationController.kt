/*
 * Connects a JavaScript presentation layer, run through jsErrorHost, with the native ad screens in
 * both directions. Native calls such as showAd or onAdDismissed become one-line JS statements that
 * are evaluated inside coroutines of this controller's named scope. JS calls arrive on the
 * @JavascriptInterface methods registered as "HYPRPresentationListener", and each of them also
 * launches into that scope before it touches placements, listeners or activities. Before an
 * activity is started, the object it needs is stored in ControllerRegistry. Trampoline results
 * from JS reach the offer viewer through offerChannel, which openOfferViewer creates anew for each
 * offer.
 */
package presentation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import app.ads.ControllerRegistry
import app.ads.createSessionFactory
import app.config.Offer
import app.config.RequiredInfo
import app.config.UiComponentsConfig
import app.config.VisitConfig
import app.controller.JsErrorHost
import app.controller.SessionManager
import app.placement.PlacementImpl
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.RewardedPlacementListener
import com.draratix.android.sdk.utility.DraraTixLog
import device.DeviceParameterCollector
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.power.PowerStateProvider
import app.assets.ErrorType
import app.assets.Result2
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import tracking.Result2 as TrampolineResponse
import kotlin.coroutines.CoroutineContext

/**
 * PresentationController handles presentation callbacks from the JavaScript presentation layer
 * and forwards presentation events to it.
 */
@SuppressLint("AddJavascriptInterface")
internal class PresentationController constructor(
    private val sessionManager: SessionManager,
    val userId: String,
    val clientErrorController: ClientErrorControllerIf,
    val context: Context,
    private val jsErrorHost: JsErrorHost,
    val placements: PlacementRegistry,
    val sessionStore: DeviceParameterCollector,
    powerStateController: PowerStateProvider,
    threadAssert: ThreadAssert,
    parentScope: CoroutineScope
) : PresentationCallbacks, PresentationActions, CoroutineScope {

    /**
     * Scope that is bound to the parent scope and extended with the CoroutineName of this controller
     */
    private val scope = CoroutineScope(
        parentScope.coroutineContext + CoroutineName(PresentationController.PRESENTATION_CONTROLLER_NAME)
    )

    /**
     * Delegates to scope, so coroutines launched through this CoroutineScope share the parent's
     * Job and are cancelled together with the parent.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Stays null until openOfferViewer runs; until then the trampoline callbacks skip their send
     * through the safe call. Each offer replaces it, so subscriptions opened on an earlier channel
     * get nothing from later sends.
     */
    var offerChannel: BroadcastChannel<TrampolineResponse>? = null

    init {
        // Runs during construction, so JS can reach the @JavascriptInterface methods below as
        // HYPRPresentationListener.<method> as soon as the controller exists.
        jsErrorHost.addJsInterface(this, "HYPRPresentationListener")
    }

    override fun sendInitScript() {
        val sb = StringBuilder()
        // JSONObject serializes and escapes userId. For example, userId u1 yields const
        // HYPRPresentationController = new PresentationController({"userId":"u1"}); and every
        // FUNC_* script calls methods on the object that this statement declares.
        val initScript = sb
            .append("const HYPRPresentationController = new PresentationController(")
            .append(JSONObject().put("userId", userId))
            .append(");")
            .toString()

        scope.launch {
            jsErrorHost.evaluateJs(initScript)
        }
    }

    override fun completeRequiredInfo(requiredInfoResponse: String) {
        // requiredInfoResponse is spliced in unquoted as a JS argument, so it must already be a
        // valid JS expression such as a JSON object literal.
        val scriptString = "${PresentationController.FUNC_REQUIRED_INFO_COMPLETE}($requiredInfoResponse);"

        scope.launch {
            jsErrorHost.evaluateJs(scriptString)
        }
    }

    override fun showAd(placement: PlacementImpl) {
        // The name is put between single quotes without escaping. For example, placement main
        // gives HYPRPresentationController.showAd('main');
        val script = "${PresentationController.FUNC_SHOW_AD}('${placement.getName()}');"
        scope.launch {
            jsErrorHost.evaluateJs(script)
        }
    }

    override fun dismissRequiredInfo() {
        scope.launch {
            jsErrorHost.evaluateJs("${PresentationController.FUNC_REQUIRED_INFO_CANCEL}();")
        }
    }

    override fun onAdDismissed(adEnded: Boolean) {
        // Runs synchronously and clears the parked activity objects before the JS notification,
        // which only runs later in a launched coroutine.
        ControllerRegistry.INSTANCE.clear()

        // A Kotlin Boolean interpolates as true or false, which are valid JS literals, so false
        // gives HYPRPresentationController.adDismissed(false);
        val script = "${PresentationController.FUNC_AD_DISMISSED}($adEnded);"
        scope.launch {
            jsErrorHost.evaluateJs(script)
        }
    }

    override fun notifyAdRewarded() {
        scope.launch {
            jsErrorHost.evaluateJs("${PresentationController.FUNC_AD_REWARDED}();")
        }
    }

    @JavascriptInterface
    fun showRequiredInfo(javaScriptString: String, presentationJson: String) {
        // WebView calls interface methods on its own thread. Launching moves the work into scope's
        // context.
        scope.launch {
            val intent = Intent(context, DraraTixRequiredInformationActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and Android
            // requires the flag when an activity is started from another kind of context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            val parserResult = RequiredInfo.parseRequiredInfoList(javaScriptString)
            if (parserResult is Result2.Success) {
                // The presenter is stored in ControllerRegistry before startActivity, so it is
                // already in place when the required-information activity is created.
                ControllerRegistry.requiredInfoFactory = sessionManager.createPresenter(
                    this@PresentationController,
                    sessionManager.settingsSource,
                    sessionStore,
                    sessionManager.eventPublisher,
                    UiComponentsConfig.parse(presentationJson),
                    parserResult.value
                )

                context.startActivity(intent)
            } else if (parserResult is Result2.Failure) {
                DraraTixLog.e(
                    "Cancelling ad because Required Information is Invalid. ${parserResult.message}"
                )
                // No activity starts on a parse failure. Instead JS is told that the required-info
                // step was cancelled. A result that is neither Success nor Failure does nothing.
                dismissRequiredInfo()
            }
        }
    }

    @JavascriptInterface
    fun adStarted(placementName: String) {
        scope.launch {
            val placement = placements.getPlacement(placementName) as PlacementImpl
            // With no listener attached, the safe call skips the callback without any error.
            placement.listener?.onAdStarted(placement)
        }
    }

    @JavascriptInterface
    fun adRewarded(placementName: String, rewardName: String, rewardAmount: String) {
        scope.launch {
            val placement = placements.getPlacement(placementName) as PlacementImpl
            val placementListener = placement.listener
            // Only RewardedPlacementListener receives rewards, and other listener types ignore the
            // call. The amount comes as text and is converted, so "10" becomes 10.
            if (placementListener is RewardedPlacementListener) {
                placementListener.onAdRewarded(placement, rewardName, rewardAmount.toInt())
            }
        }
    }

    @JavascriptInterface
    fun adFinished(placementName: String) {
        scope.launch {
            val placement = placements.getPlacement(placementName) as PlacementImpl
            // A finished ad is reported as closed with true, while adCanceled reports the same
            // callback with false.
            placement.listener?.onAdClosed(placement, true)
        }
    }

    @JavascriptInterface
    fun adDisplayError(placementName: String, error: String) {
        scope.launch {
            val message = "adDisplayError with error: $error"
            DraraTixLog.d(message)

            val placement = placements.getPlacement(placementName) as PlacementImpl

            placement.listener?.onAdDisplayError(placement, DraraTixErrors.DISPLAY_ERROR)
            // Logs the failure locally at debug level and also reports it through
            // clientErrorController as HYPRErrorAdDisplay. The error text from JS is part of the
            // message.
            clientErrorController.sendClientError(
                ErrorType.HYPRErrorAdDisplay,
                message,
                2
            )
        }
    }

    @JavascriptInterface
    fun adCanceled(placementName: String) {
        scope.launch {
            val placement = placements.getPlacement(placementName) as PlacementImpl
            placement.listener?.onAdClosed(placement, false)

            // Clears the registry after the listener has been told, in the same way that
            // onAdDismissed clears it.
            ControllerRegistry.INSTANCE.clear()
        }
    }

    @JavascriptInterface
    fun showMraidOffer(
        offerId: String,
        appUrl: String,
        customParams: String,
        impressionTimestamp: Long,
        viewingId: String
    ) {
        scope.launch {
            // The MRAID, web and other offer handlers all pass offerId, impressionTimestamp and
            // viewingId into the same openOfferViewer path.
            openOfferViewer(offerId, impressionTimestamp, viewingId)
        }
    }

    @JavascriptInterface
    fun showWebOffer(
        offerId: String,
        appUrl: String,
        impressionTimestamp: Long,
        viewingId: String
    ) {
        scope.launch {
            openOfferViewer(offerId, impressionTimestamp, viewingId)
        }
    }

    @JavascriptInterface
    fun showSeltanexOffer(
        offerId: String,
        appUrl: String,
        impressionTimestamp: Long,
        viewingId: String
    ) {
        scope.launch {
            openOfferViewer(offerId, impressionTimestamp, viewingId)
        }
    }

    @JavascriptInterface
    fun showVastOffer(
        offerId: String,
        impressionTimestamp: Long,
        viewingId: String,
        appUrl: String
    ) {
        scope.launch {
            openOfferViewer(offerId, impressionTimestamp, viewingId, appUrl)
        }
    }

    @JavascriptInterface
    fun showNoAd(configJson: String) {
        scope.launch {
            val intent = Intent(context, DraraTixNoOffersActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The bridge is built from the parsed UI config and stored in ControllerRegistry
            // before the no-offers activity is started.
            val rewardView = sessionManager.createBridge(
                this@PresentationController,
                UiComponentsConfig.parse(configJson)
            )
            ControllerRegistry.activityDependencies = rewardView
            context.startActivity(intent)
        }
    }

    @JavascriptInterface
    fun onTrampolineReceived(
        visitConfig: String,
        baseUrl: String,
        receivedData: String,
        receivedUrl: String
    ) {
        scope.launch {
            // trySend does not suspend. The response carries the parsed VisitConfig along with the
            // raw base URL, data and URL strings that JS supplied.
            this@PresentationController.offerChannel?.trySend(
                TrampolineResponse.Success(
                    VisitConfig.parse(visitConfig),
                    baseUrl,
                    receivedData,
                    receivedUrl
                )

            )
        }
    }

    @JavascriptInterface
    fun onTrampolineError(errorPayload: String) {
        scope.launch {
            // The error payload is forwarded to the offer viewer unchanged as a
            // TrampolineResponse.Error.
            this@PresentationController.offerChannel?.trySend(TrampolineResponse.Error(errorPayload))
        }
    }

    /**
     * Called from the show*Offer handlers inside their coroutines. It parses the offer, builds the
     * viewer's controller around a fresh channel subscription, stores the controller in
     * ControllerRegistry and starts the viewer activity. If the offer cannot be parsed, it falls
     * back to onAdDismissed(false).
     */
    fun openOfferViewer(
        offerId: String,
        impressionTimestamp: Long,
        viewingId: String,
        rewardToken: String? = null
    ) {
        val offerViewer = Offer.parse(offerId, true, clientErrorController)
        if (offerViewer is Result2.Success) {
            val offerViewerIntent = Intent(context, DraraTixOfferViewerActivity::class.java)
            offerViewerIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Channel that delivers trampoline responses to the offer viewer
            offerChannel = BroadcastChannel(Channel.BUFFERED)

            // The subscription opens here, before startActivity. A BroadcastChannel delivers only
            // to subscriptions that are open when a value is sent, so trampoline responses sent
            // after this point stay buffered for the viewer.
            ControllerRegistry.viewControllerComponent = sessionManager.createRequest(
                dependencies = sessionManager,
                offer = offerViewer.value,
                bridge = this,
                placementName = rewardToken,
                loadWaitTimeout = impressionTimestamp,
                sessionId = viewingId,
                channel = offerChannel!!.openSubscription(),
                presenterProvider = createSessionFactory(
                    jsErrorHost,
                    sessionManager.appId,
                    userId,
                    offerViewer.value.type
                )
            )
            // The view controller is already in ControllerRegistry at this point, so the viewer
            // activity starts with its controller available.
            context.startActivity(offerViewerIntent)
        } else if (offerViewer is Result2.Failure) {
            // The offer could not be created, so the ad is dismissed.
            onAdDismissed(adEnded = false)
        }
    }

    companion object {
        /**
         * This value is added to scope as a CoroutineName, which labels this controller's
         * coroutines in debugging output.
         */
        const val PRESENTATION_CONTROLLER_NAME =
            "DefaultPresentationController"

        // Controller -> JS Presentation Interface function names
        const val FUNC_AD_DISMISSED = "HYPRPresentationController.adDismissed"
        /**
         * Each of these names a method on the HYPRPresentationController object that
         * sendInitScript declares in JS.
         */
        const val FUNC_SHOW_AD = "HYPRPresentationController.showAd"
        const val FUNC_AD_REWARDED = "HYPRPresentationController.adRewarded"
        const val FUNC_REQUIRED_INFO_CANCEL =
            "HYPRPresentationController.requiredInfoPresentationCancelled"
        const val FUNC_REQUIRED_INFO_COMPLETE =
            "HYPRPresentationController.requiredInfoPresentationCompletedWithParams"
    }
}
