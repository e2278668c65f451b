package app.ads

import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.analytics.AdClosedAction

/**
 * Calls f(true) on the controller, then closes the ad with [AdClosedAction.UNKNOWN].
 */
suspend fun DraraTixVastViewController.closeAd() {
    // As a suspend function, this must be called from a coroutine.
    f(true)
    a(AdClosedAction.UNKNOWN)
}
