// Stand-in for the DraraTix SDK's thread checks (not available).
package com.draratix.android.sdk.assert_

import com.draratix.android.sdk.analytics.ClientErrorControllerIf

interface ThreadAssert {
    var clientErrorController: ClientErrorControllerIf?
    fun runningOnMainThread()
    fun runningOnBackgroundThread()
    fun shouldNeverBeCalled(message: String?)
}
