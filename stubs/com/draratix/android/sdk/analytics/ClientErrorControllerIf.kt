// Stand-in for the DraraTix SDK's client error reporting interface (not available).
package com.draratix.android.sdk.analytics

import app.assets.ErrorType

interface ClientErrorControllerIf {
    fun sendClientError(type: ErrorType, message: String, severity: Int)
}
