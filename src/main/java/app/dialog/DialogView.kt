package app.dialog

/**
 * The view side of an SDK dialog; the presenter is handed over untyped.
 */
interface DialogView {
    fun setPresenter(o: Any?)
}

interface DialogPresenter

/**
 * Reports what happens to the dialog its view shows: shown, dismissed, and which button was
 * pressed (by its label).
 */
class DialogPresenterImpl(val callbacks: Callbacks) : DialogPresenter {

    interface Callbacks {
        fun onShown()

        fun onDismissed()

        fun onButtonClick(buttonName: String)
    }

    fun onButtonClick(buttonName: String) {
        callbacks.onButtonClick(buttonName)
    }
}
