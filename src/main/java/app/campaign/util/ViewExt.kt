package app.campaign.util

import android.app.Activity
import android.app.Dialog
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

/**
 * True when the activity's window hides the status bar, so a dialog over it must too.
 */
val Activity.isDebugView: Boolean
    get() = (window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0

@Suppress("DEPRECATION")
fun WindowManager.screenWidth(): Int {
    val metrics = DisplayMetrics()
    defaultDisplay.getMetrics(metrics)
    return metrics.widthPixels
}

/**
 * Calls the listener with the top inset, the status bar height, whenever insets are applied.
 */
@Suppress("DEPRECATION")
fun View.setOnApplyStatusBarInsetsListener(listener: (Int) -> Unit) {
    setOnApplyWindowInsetsListener { _, insets ->
        listener(insets.systemWindowInsetTop)
        insets
    }
    requestApplyInsets()
}

/**
 * Shows the dialog without bringing back the hidden system bars: the window is shown unfocusable,
 * takes the immersive flags, then gets focus.
 */
@Suppress("DEPRECATION")
fun Dialog.showInFullscreen() {
    val window = window ?: return show()
    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    show()
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
}
