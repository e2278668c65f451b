/*
 * Runs a block on the main thread.
 */
package com.obnenor.colorbook.common.utils.extensions

import android.os.Handler
import android.os.Looper

inline fun runOnMainThread(noinline block: () -> Unit): Unit = with(Looper.getMainLooper()) {
    // On the main thread the block runs at once, and elsewhere it is posted to run later.
    if (this == Looper.myLooper()) {
        block()
    } else {
        Handler(this).post {
            block()
        }
    }
}
