/*
 * Unlike closeAd(), this calls no f(true) first; it only passes the native-close-button reason to
 * a().
 */
package app.ads

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.analytics.AdClosedAction

/**
 * Closes the ad with [AdClosedAction.NATIVE_CLOSE_BUTTON].
 */
suspend fun DraraTixBaseViewController.closeFromNativeButton() {
    a(AdClosedAction.NATIVE_CLOSE_BUTTON)
}
