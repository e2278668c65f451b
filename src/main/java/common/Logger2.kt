/*
 * Writes debug, warning and error lines under one tag, and only while the enabled flag is on. log
 * and logError are aliases.
 */
package common

import android.util.Log

/**
 * Gandalf's logger. Nothing is written until Gandalf.setLoggingEnabled(true).
 */
object Logger2 {

    private const val TAG = "Gandalf"

    /**
     * Volatile, so a change made on one thread is seen by logging calls on other threads.
     */
    @Volatile
    private var enabled = false

    val instance: Logger2
        get() = this

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun log(message: String) = debug(message)

    fun debug(message: String) {
        if (enabled) Log.d(TAG, message)
    }

    fun warn(message: String) {
        if (enabled) Log.w(TAG, message)
    }

    fun error(message: String, throwable: Throwable? = null) {
        if (enabled) Log.e(TAG, message, throwable)
    }

    fun logError(message: String, throwable: Throwable? = null) = error(message, throwable)
}
