/*
 * Extension helpers that run an action on each ForegroundTracker emission, filtered to foreground
 * (true) or background (false) transitions.
 */
package app.lifecycle2

import android.annotation.SuppressLint

@SuppressLint("CheckResult")
fun ForegroundTracker.onForeground(action: () -> Unit) {
    foregroundSubject.filter(::isForeground)
        .subscribe { action() }
}

@Suppress("NOTHING_TO_INLINE")
private inline fun isForeground(it: Boolean) = it

@SuppressLint("CheckResult")
fun ForegroundTracker.onBackground(action: () -> Unit) {
    foregroundSubject.filter(::isBackground)
        .subscribe { action() }
}

@Suppress("NOTHING_TO_INLINE")
private inline fun isBackground(it: Boolean) = !it
