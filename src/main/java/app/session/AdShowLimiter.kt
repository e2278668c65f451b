/*
 * Counts foreground sessions in storage, but only after markSessionStarted has first been called.
 * Foreground events are combined with a subject that emits once. combineLatest emits nothing until
 * both sources have emitted, then emits on each later foreground event. Each emission increments
 * both stored counters.
 */
package app.session

import android.annotation.SuppressLint
import app.campaign.GeneralStorage
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

class AdShowLimiter(
    private val storage: GeneralStorage,
    private val sessionTracker: ForegroundTracker
) {
    private var started = false
    private var startedSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    init {
        observeSessions()
    }

    val sessionCount: Int
        get() = storage.sessionCount

    // Sessions are only counted once markSessionStarted has been called.
    private fun countSession() {
        if (started) {
            storage.totalSessionCount++
            storage.sessionCount++
        }
    }

    @SuppressLint("CheckResult")
    private fun observeSessions() {
        // Example: a foreground event followed by markSessionStarted gives one count as soon as
        // the subject emits; each further foreground event adds one more.
        Observable.combineLatest(
            sessionTracker.getForegroundEvents(),
            startedSubject,
            BiFunction<Unit, Boolean, Pair<Unit, Boolean>> { t1, t2 -> t1 to t2 }
        ).subscribe { countSession() }
    }

    fun markSessionStarted() {
        // The guard makes the subject emit at most once, so marking again never adds an extra
        // count through the combine.
        if (started) {
            return
        }
        started = true
        startedSubject.onNext(true)
    }
}
