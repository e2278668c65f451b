/*
 * Waits eight seconds, then reports a client error for exiting the ad and calls g0 if the page has
 * not finished loading.
 */
package app.ads

import app.assets.ErrorType
import com.draratix.android.sdk.activity.DraraTixVastViewController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class VastThankYouTimeout(private val controller: DraraTixVastViewController) {
    suspend fun run(scope: CoroutineScope) {
        delay(8000L)
        // Only a progress of exactly 100 counts as loaded; after 8000 ms, any other value takes
        // the error path.
        if (scope.isActive && controller.M().progress != 100) {
            controller.i0.sendClientError(
                ErrorType.HYPRErrorExitingAd,
                "Error loading the thank you page for vast.",
                2
            )
            controller.g0()
        }
    }
}
