package com.obnenor.colorbook

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * The app hops between the main thread and worker threads; runs the main looper until [done] holds
 * or [timeoutMs] has passed.
 */
internal fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
