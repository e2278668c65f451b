/*
 * Turns activity lifecycle callbacks into foreground events on a subject: one on the first resume,
 * then one on each resume after the app has been in the background longer than the threshold. The
 * background time is stamped when the count of started activities drops to zero, unless a
 * configuration change is under way. Because the subject is a PublishSubject, subscribers miss any
 * events emitted before they subscribed.
 */
package app.session

import android.app.Activity
import android.app.Application
import app.lifecycle3.ActivityLifecycleDefaults
import io.reactivex.Observable
import io.reactivex.subjects.Subject
import io.reactivex.subjects.PublishSubject

class ForegroundTracker(app: Application) : ActivityLifecycleDefaults {
    private val foregroundSubject: Subject<Unit> = PublishSubject.create()
    private var startedActivities = 0
    private var changingConfigurations = false
    private var firstLaunch = true
    private var backgroundedAt = 0L
    private var backgroundThresholdMs = 2000L

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    fun getForegroundEvents(): Observable<Unit> {
        return foregroundSubject
    }

    fun setBackgroundThresholdMs(ms: Long) {
        backgroundThresholdMs = ms
    }

    fun emitForeground() {
        // After emitting, firstLaunch is cleared, so the first resume then emits only if the
        // background threshold has been passed.
        if (firstLaunch) {
            foregroundSubject.onNext(Unit)
            firstLaunch = false
        }
    }

    // A foreground event is emitted on first launch or after staying in background longer than the threshold.
    override fun onActivityResumed(activity: Activity) {
        // A zero stamp means the app never went to the background, so elapsed is 0. Example: a
        // stop at 10000 and a resume at 12500 give 2500, which is over 2000, so an event is
        // emitted; a resume at 11500 is not.
        val elapsed = if (backgroundedAt == 0L) 0L else System.currentTimeMillis() - backgroundedAt
        if (firstLaunch || elapsed > backgroundThresholdMs) {
            foregroundSubject.onNext(Unit)
        }
        firstLaunch = false
        // Clearing the stamp stops later resumes, such as moving between activities, from counting
        // as returns from the background.
        backgroundedAt = 0L
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        changingConfigurations = false
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going negative if a stop arrives without a matching
        // start.
        if (startedActivities >= 1) {
            startedActivities--
        }
        if (startedActivities == 0) {
            // When an activity is stopped to be recreated for a configuration change, no
            // background time is stamped.
            changingConfigurations = activity.isChangingConfigurations
            if (!changingConfigurations) {
                backgroundedAt = System.currentTimeMillis()
            }
        }
    }
}
