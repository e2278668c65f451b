package app.util

import android.os.Handler
import android.os.Looper

/**
 * Runs [block] at once when called on the main thread, otherwise posts it to the main looper.
 */
fun runOnMainThread(block: () -> Unit) {
    val mainThread = Looper.getMainLooper()
    val currentThread = Looper.myLooper()

    // Other threads, including ones with no looper (null), always post instead.
    if (currentThread == mainThread) runBlock(block)
    else Handler(mainThread).post { runBlock(block) }
}

private fun runBlock(block: () -> Unit) = block.invoke()
