// Stand-in for the DraraTix SDK's logger (the ad service maker's core, not available): logs to
// android.util.Log and keeps the recent messages for client error reports.
package com.draratix.android.sdk.utility

import android.content.Context
import android.util.Log
import org.json.JSONArray

object DraraTixLog {
    private const val TAG = "DraraTix"
    private val recent = ArrayDeque<String>()
    private var verbose = true

    private fun keep(level: String, msg: String) = synchronized(recent) {
        recent.addLast("$level: $msg")
        if (recent.size > 100) recent.removeFirst()
    }

    @JvmStatic fun d(msg: String) { keep("D", msg); if (verbose) Log.d(TAG, msg) }
    @JvmStatic fun i(msg: String) { keep("I", msg); Log.i(TAG, msg) }
    @JvmStatic fun w(msg: String) { keep("W", msg); Log.w(TAG, msg) }
    @JvmStatic @JvmOverloads fun e(msg: String?, t: Throwable? = null) { keep("E", msg.toString()); Log.e(TAG, msg.toString(), t) }
    @JvmStatic fun longDebugLog(tag: String, msg: String) { keep("D", msg); if (verbose) msg.chunked(4000).forEach { Log.d(tag, it) } }
    @JvmStatic fun getLoggedMessages(): JSONArray = synchronized(recent) { JSONArray(recent.toList()) }
    @JvmStatic fun setAllLoggingEnabled(context: Context, enabled: Boolean) { verbose = enabled }
}
