/*
 * Emits Unit on sessionSubject when a session starts: on the first resume after construction, or
 * on a resume after more than sessionTimeout milliseconds in the background. The started and
 * stopped callbacks count visible activities and stamp backgroundTime when the count reaches zero,
 * skipping configuration changes. onActivityResumed then reads that stamp and clears it.
 */
package app.lifecycle2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.Subject
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

class SessionTracker(app: Application) : Application.ActivityLifecycleCallbacks {

    private val subject: Subject<Unit> = PublishSubject.create()
    val sessionSubject: Observable<Unit> get() = subject

    /**
     * Example: backgrounded at t=10000 and resumed at t=12500 gives 2500 > 2000, so a session is
     * emitted; resumed at 11500 gives 1500, so none is emitted.
     */
    var sessionTimeout = 2000L // millis

    private var freshLaunch = true
    private var startedActivities = 0
    private var backgroundTime = 0L
    private var skipNextBackground = false
    private var changingConfigurations = false

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        val activityRef = WeakReference(activity)

        // A zero backgroundTime means no background period was recorded, so the gap counts as
        // zero.
        val timeSpendInBackground = when (backgroundTime) {
            0L -> 0L
            else -> System.currentTimeMillis() - backgroundTime
        }

        // A new session starts on first launch or after staying in background longer than the timeout
        if (freshLaunch || timeSpendInBackground > sessionTimeout) {
            subject.onNext(Unit)
        }

        freshLaunch = false
        // Clearing the stamp stops a later resume without a new background period from counting
        // the old gap again.
        backgroundTime = 0
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        changingConfigurations = false
        skipNextBackground = false
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--

        if (startedActivities == 0) {
            // During a rotation the last activity stops with isChangingConfigurations true, so no
            // background time is recorded.
            changingConfigurations = activity.isChangingConfigurations
            if (!changingConfigurations) {
                if (!skipNextBackground) {
                    backgroundTime = System.currentTimeMillis()
                } else {
                    skipNextBackground = false
                }
            }
        }
    }

    /**
     * These callbacks are required by ActivityLifecycleCallbacks but play no part in session
     * detection.
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
