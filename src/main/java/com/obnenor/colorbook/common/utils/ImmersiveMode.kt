package com.obnenor.colorbook.common.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Sticky immersive mode: the navigation bar stays hidden until the user swipes it in.
 */
@Suppress("DEPRECATION")
fun applyImmersiveMode(window: Window) {
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
}

/**
 * The system clears the flags when the bars are revealed, so they are set again on focus and
 * resume.
 */
fun restoreImmersiveMode(window: Window) {
    applyImmersiveMode(window)
}

/**
 * Lets the activity lay out behind the system bars and the display cutout.
 */
fun applyFullscreenToActivity(activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        activity.window.attributes = activity.window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
    applyImmersiveMode(activity.window)
}
