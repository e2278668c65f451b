package app.assets

import android.app.Dialog
import android.content.DialogInterface
import android.view.ViewTreeObserver

/**
 * Passes clicks to the wrapped listener until the dialog's window is detached; then lets it go,
 * so a dialog kept by the system does not keep the listener's owner alive.
 */
class DetachableClickListener(private var delegate: DialogInterface.OnClickListener?) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        delegate?.onClick(dialog, which)
    }

    fun clearOnDetach(dialog: Dialog?) {
        dialog?.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(
            object : ViewTreeObserver.OnWindowAttachListener {
                override fun onWindowAttached() {}

                override fun onWindowDetached() {
                    delegate = null
                }
            })
    }
}
