/*
 * Closed set of ad failure reasons, each carrying a message. Fixed cases are singletons, while
 * cases that carry a cause text or a numeric code are data classes.
 */
package com.obnenor.advertizer.common

import java.util.concurrent.TimeoutException

sealed class AdsError(val message: String) {

    object Unspecified : AdsError(message = "Unspecified")
    object NoFill : AdsError("No Fill")
    object AdLoadFailed : AdsError("Ad Load Failed")
    object NetworkError : AdsError(message = "Network Error")
    object NetworkTimeout : AdsError(message = "Network Timeout")
    object NoNetwork : AdsError(message = "No Network")
    object FullscreenAdAlreadyShowing : AdsError(message = "Fullscreen Ad Already Showing")
    object FullscreenAdNotReady : AdsError(message = "Fullscreen Ad Not Ready")
    object NoActivity : AdsError(message = "No Activity")
    object DontKeepActivitiesEnabled : AdsError(message = "Dont Keep Activities Enabled")
    object InternalTimeout : AdsError(message = "Internal Timeout")
    /**
     * The message falls back to "Internal Unknown" when the cause is null.
     */
    data class InternalUnknown(val errorCause: String?) : AdsError(errorCause ?: "Internal Unknown")
    /**
     * The message is just the code as text; for example, 204 gives "204".
     */
    data class Unknown(val errorCode: Int) : AdsError(errorCode.toString())

    companion object {

        /**
         * A TimeoutException maps to InternalTimeout; any other throwable keeps its message as the
         * cause.
         */
        fun fromThrowable(throwable: Throwable): AdsError {
            return when (throwable) {
                is TimeoutException -> InternalTimeout
                else -> InternalUnknown(errorCause = throwable.message)
            }
        }
    }
}
