/*
 * Runs a callback on each foreground event from a ForegroundTracker.
 */
package app.campaign.util

import android.annotation.SuppressLint
import app.session.ForegroundTracker

/**
 * The returned subscription is discarded, so it is never disposed here.
 */
@SuppressLint("CheckResult")
fun ForegroundTracker.subscribeAction(action: () -> Unit) {
    getForegroundEvents()
        .subscribe({ action() })
}
