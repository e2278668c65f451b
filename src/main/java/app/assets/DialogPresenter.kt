/*
 * Shows a dialog over an activity with a confirm callback, and reports or ends its showing.
 */
package app.assets

import android.app.Activity

internal interface DialogPresenter {
    fun show(activity: Activity, onConfirm: () -> Unit)
    fun isShowing(): Boolean
    fun dismiss()
}
