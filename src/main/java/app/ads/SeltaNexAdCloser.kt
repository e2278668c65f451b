/*
 * Reports an ad close with action UNKNOWN to the controller in a single call, without calling
 * e(true) first.
 */
package app.ads

import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController
import com.draratix.android.sdk.analytics.AdClosedAction

class SeltaNexAdCloser(private val controller: DraraTixSeltaNexViewController) {
    suspend fun run() {
        controller.a(AdClosedAction.UNKNOWN)
    }
}
