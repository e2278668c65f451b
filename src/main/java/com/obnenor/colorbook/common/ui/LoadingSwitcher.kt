/*
 * Switches a ViewSwitcher to child 1 and later back to child 0, keeping child 1 on screen for at
 * least a given minimum time. startLoading records the start time and the minimum, cancels any
 * pending switch back, and shows child 1. showAfterDelay then schedules the switch to child 0 on
 * the main thread. The switcher is looked up lazily on first use.
 */
package com.obnenor.colorbook.common.ui

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class LoadingSwitcher(activity: AppCompatActivity) {

    private val switcherLazy = lazy(SwitcherLookup(activity))

    private val switcher get() = switcherLazy.value

    private var shownAt: Long = 0L
    private var minDelay: Long = 0L
    private var pendingShow: Disposable? = null

    fun startLoading(minDelayMs: Long) {
        minDelay = minDelayMs
        shownAt = System.currentTimeMillis()
        pendingShow?.dispose()
        switcher?.displayedChild = 1
    }

    fun showAfterDelay() {
        val timePassed = System.currentTimeMillis() - shownAt
        // Example: with a minDelay of 500 and 200 ms passed, the delay is 300. If 600 ms have
        // passed, the delay is 0, as it also is when startLoading was never called.
        val delay = if (timePassed >= minDelay) 0L else minDelay - timePassed

        pendingShow = Observable
            .just(0)
            .delay(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                switcher?.displayedChild = 0
            }
    }

}
