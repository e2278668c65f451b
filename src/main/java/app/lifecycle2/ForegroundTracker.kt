/*
 * Counts started activities and emits true when the count goes from 0 to 1 and false when it
 * returns to 0, which gives an app-wide foreground and background stream. The tracker registers
 * itself for lifecycle callbacks on construction.
 */
package app.lifecycle2

import android.app.Activity
import android.app.Application
import app.lifecycle3.ActivityLifecycleDefaults
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class ForegroundTracker(private val app: Application) : ActivityLifecycleDefaults {

    /**
     * A PublishSubject does not replay, so subscribers only see transitions that happen after they
     * subscribe.
     */
    private val subject: PublishSubject<Boolean> = PublishSubject.create()
    private var activityCount = 0
    val foregroundSubject: Observable<Boolean> get() = subject

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    private fun emitForeground(foreground: Boolean) {
        subject.onNext(foreground)
    }

    override fun onActivityStarted(activity: Activity) {
        // When the user switches activities, B starts before A stops, so the count goes 1→2→1 and
        // nothing is emitted.
        if (++activityCount == 1) {
            Timber.d("App is on foreground")
            emitForeground(true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--activityCount == 0) {
            Timber.d("App is on background")
            emitForeground(false)
        }
    }
}
