package app.requests

import app.controller.JsErrorHost
import com.draratix.android.sdk.analytics.AdClosedAction
import com.draratix.android.sdk.analytics.AdProgressState
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * PresentationController is a class used to notify the JavaScript host when ad progress changes
 */
internal class PresentationController(
    private val webViewHost: JsErrorHost,
    private val distributorId: String,
    private val userId: String,
    private val offerType: String,
    private val jsNamespace: String = "HYPRPresentationController"
): AdEventFactory {

    /**
     * Stays null until startAdProgressTracking runs. While it is null, nothing is forwarded to
     * JavaScript.
     */
    private var viewingId: String? = null
    /**
     * Once set, this flag is never cleared for this instance, so every later close or progress
     * update is dropped.
     */
    private var adClosedSent = false

    /**
     * Set the ad closed event
     *
     * @param action AdClosedAction value
     */
    suspend fun updateAdClosedAction(action: AdClosedAction) {
        DraraTixLog.d("updateAdClosedAction - ${action.value}")
        if (adClosedSent) {
            DraraTixLog.e("Ad closed tracking already sent for viewing id: $viewingId")
            return
        } else {
            // The flag is set before the viewingId check. A close that arrives before tracking
            // starts is used up and never sent.
            adClosedSent = true
        }

        if (viewingId != null) {
            webViewHost.evaluateJs(
                "$jsNamespace.updateAdClosedAction('${action.value}', '$viewingId')"
            )
        }
    }

    /**
     * Set the ad progress state
     *
     * @param progressState AdProgressState value
     */
    suspend fun updateAdProgressState(progressState: AdProgressState) {
        if (adClosedSent) {
            DraraTixLog.d("Ad progress state change ($progressState) received after ad finished. Ignoring.")
            return
        }

        // Ignore ad progress state change when start event has not been sent
        if (viewingId == null) {
            DraraTixLog.d("Ignore updateAdProgressState - ${progressState.value}")
        } else {
            DraraTixLog.d("updateAdProgressState - ${progressState.value}")
            webViewHost.evaluateJs(
                "$jsNamespace.updateAdProgressState('${progressState.value}', '$viewingId')"
            )
        }
    }

    /**
     * Start tracking the ad progress state
     *
     * Fire started event to the JavaScript host
     *
     * @param viewingId id of the viewing to track
     */
    suspend fun startAdProgressTracking(viewingId: String) {
        DraraTixLog.d("startAdProgressTracking - $offerType - $viewingId")
        // Calling this again replaces the viewing id but does not reset adClosedSent.
        this.viewingId = viewingId

        // Fire started event to the JavaScript host to start tracking the ad progress state
        val jsParams = """
      { 'viewingID': '$viewingId',
        'distributorID': '$distributorId',
        'userID': '$userId', 
        'offerType':'$offerType' } 
      """.trimIndent()
        // The started event goes out even if an ad closed action was already used up.
        webViewHost.evaluateJs(
            """$jsNamespace.startAdProgressTracking($jsParams)"""
        )
    }
}
