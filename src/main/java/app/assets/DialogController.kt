/*
 * Shows a single non-cancelable alert whose text comes from DeviceUtils.getNetworkErrorMessage,
 * with one OK button that dismisses it and then runs the caller's onConfirm. The last dialog built
 * is kept so isShowing and dismiss can act on it.
 */
package app.assets

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

internal class DialogController : DialogPresenter {

    private var dialog: AlertDialog? = null

    override fun show(activity: Activity, onConfirm: () -> Unit) {

        val message = DeviceUtils.getNetworkErrorMessage(activity)
        // Dismisses the dialog before onConfirm runs.
        val onClickListener = DialogInterface.OnClickListener { dialog, _ ->

            if (this.dialog?.isShowing == true) {
                dialog.dismiss()
            }

            dialog.dismiss()
            onConfirm()
        }
        val detachableOnClickListener = DetachableClickListener(onClickListener)

        val builder = AlertDialog.Builder(activity)
            .setMessage(message)
            .setNegativeButton(activity.getString(android.R.string.ok), detachableOnClickListener)
            .setCancelable(false)

        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)

        // The dialog is skipped for a finishing activity but is still stored, so isShowing then
        // reports false.
        if (!activity.isFinishing) {
            alertDialog.show()
        }

        detachableOnClickListener.clearOnDetach(alertDialog)

        dialog = alertDialog
    }

    override fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    override fun dismiss() {
        dialog?.dismiss()
    }
}
