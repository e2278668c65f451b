/*
 * Holds the app-wide foreground and session trackers; init must run with the Application before
 * either property is read, or lateinit access throws.
 */
package app.lifecycle

import android.app.Application
import app.lifecycle2.ForegroundTracker
import app.lifecycle2.SessionTracker

object AppLifecycle {

    lateinit var foregroundManager: ForegroundTracker
        private set
    lateinit var sessionTracker: SessionTracker
        private set

    fun init(app: Application) {
        foregroundManager = ForegroundTracker(app)
        sessionTracker = SessionTracker(app)
    }

}
