/*
 * Hands every element received from controller.p0 to controller.a, one at a time in receive order;
 * run returns only after p0 is closed and drained.
 */
package app.ads

import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController
import kotlinx.coroutines.channels.consumeEach

class PendingEventFlusher(
    private val controller: DraraTixSeltaNexViewController
) {
    suspend fun run() {
        controller.p0.consumeEach { event ->
            controller.a(event)
        }
    }
}
