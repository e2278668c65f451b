package app.ads

import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController
import com.draratix.android.sdk.analytics.AdClosedAction

class SeltaNexForcedCloser(private val controller: DraraTixSeltaNexViewController) {
    suspend fun run() {
        // e(true) runs before the same UNKNOWN close that SeltaNexAdCloser sends.
        controller.e(true)
        controller.a(AdClosedAction.UNKNOWN)
    }
}
