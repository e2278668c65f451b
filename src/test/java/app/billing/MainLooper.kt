package app.billing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Billing hops between the main thread and worker threads; runs the main looper until [done] holds.
 */
internal fun awaitMain(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
