/*
 * Shows a non-cancelable AlertDialog with up to three buttons and reports when it is shown,
 * dismissed or clicked to a DialogPresenterImpl. setPresenter must be given a DialogPresenterImpl
 * before showDialog is called, because every callback path casts to that type. Each button
 * listener is wrapped in a DetachableClickListener, and clearOnDetach is called on each wrapper
 * once the dialog is shown.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.assets.DetachableClickListener

class AlertDialogPresenter : DialogView {

    override fun setPresenter(o: Any?) {
        // A null argument throws at the !!, and an object that is not a DialogPresenter fails the
        // cast.
        presenter = (o as DialogPresenter?)!!
    }

    lateinit var presenter: DialogPresenter

    fun showDialog(
        context: Context,
        title: String,
        message: String,
        buttons: List<String>
    ) {
        val listeners: ArrayList<DetachableClickListener> = ArrayList()
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .create()
        // Counts every name, skipped ones included. Index 0 goes to slot -1 and index 2 to slot
        // -3; with four names the fourth reaches index 3 and gets no button.
        var index = 0
        buttons.forEach {
            // Only the positive, negative and neutral slots (-1, -2, -3) exist
            if (index in 0..2) {
                val listener: DialogInterface.OnClickListener =
                    ButtonClickListener(it, this, listeners)
                val detachableListener = DetachableClickListener(listener)
                listeners.add(detachableListener)
                dialog!!.setButton(-index - 1, it, detachableListener)
            }
            index++
        }
        // Clearing the field marks the dialog as gone. Every button click dismisses first, so
        // onDismissed is reported for clicks as well as for other dismissals.
        dialog!!.setOnDismissListener {
            dialog = null
            (presenter as DialogPresenterImpl).callbacks.onDismissed()
        }
        dialog!!.show()
        listeners.forEach {
            it.clearOnDetach(dialog)
        }
        (presenter as DialogPresenterImpl).callbacks.onShown()
    }

    private class ButtonClickListener(
        buttonName: String,
        owner: AlertDialogPresenter,
        listeners: ArrayList<DetachableClickListener>
    ) : DialogInterface.OnClickListener {

        /**
         * Dismisses the dialog, which also sets off the dismiss listener, and then reports the
         * button's text to the presenter.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            (owner.presenter as DialogPresenterImpl).onButtonClick(buttonName)
        }

        /**
         * The button text is the only identifier passed to onButtonClick, so two buttons with the
         * same text cannot be told apart.
         */
        private val buttonName: String

        private val owner: AlertDialogPresenter

        init {
            this.buttonName = buttonName
            this.owner = owner
        }

    }

    /**
     * Set only by showDialog and cleared on dismissal.
     */
    private var dialog: AlertDialog? = null

}
