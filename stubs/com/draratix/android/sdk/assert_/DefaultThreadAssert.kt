// Stand-in for the DraraTix SDK's thread checks (not available): violations are reported as client
// errors.
package com.draratix.android.sdk.assert_

import android.os.Looper
import app.assets.ErrorType
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.utility.DraraTixLog

class DefaultThreadAssert : ThreadAssert {
    override var clientErrorController: ClientErrorControllerIf? = null

    private fun violation(message: String) {
        DraraTixLog.e(message)
        clientErrorController?.sendClientError(ErrorType.HYPRErrorTypeSDKInternalError, message, 4)
    }

    override fun runningOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) violation("Expected the main thread, on ${Thread.currentThread().name}")
    }

    override fun runningOnBackgroundThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) violation("Expected a background thread, on the main thread")
    }

    override fun shouldNeverBeCalled(message: String?) = violation("Should never be called: $message")
}
