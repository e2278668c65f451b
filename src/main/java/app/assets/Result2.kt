/*
 * Sealed result holding either a success value or a failure with message, code and cause. Each
 * Failure logs itself when created.
 */
package app.assets

import com.draratix.android.sdk.utility.DraraTixLog

@Suppress("UNUSED")
sealed class Result2<out T> {
    class Success<out T>(val value: T) : Result2<T>()

    class Failure(
        val message: String?,
        val code: Int,
        val cause: Throwable?
    ) : Result2<Nothing>() {
        init {
            DraraTixLog.d("Failure( code = $code, message = $message )")
        }
    }
}
