// Stand-in for the DraraTix SDK's ad-closed actions (not available).
package com.draratix.android.sdk.analytics

enum class AdClosedAction(val value: String) {
    UNKNOWN("unknown"), NATIVE_CLOSE_BUTTON("native_close_button"), ERROR_DIALOG_OK("error_dialog_ok")
}
