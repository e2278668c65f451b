package app.analytics

import app.firebase.FirebaseApps
import app.firebase.FirebaseEntry
import com.google.firebase.analytics.FirebaseAnalytics

fun getAnalytics(): FirebaseAnalytics? = analytics

fun setAnalytics(value: FirebaseAnalytics?) {
    analytics = value
}

val FirebaseEntry.getAnalyticsFrom: FirebaseAnalytics
    get() {
        // Double-checked creation of the shared instance
        getAnalytics()
            ?: synchronized(lock) {
                getAnalytics()
                    ?: setAnalytics(FirebaseAnalytics.getInstance(FirebaseApps.getApp(FirebaseEntry.INSTANCE).getContext()))
            }
        // Set just above by this or another thread holding the lock.
        return getAnalytics()!!
    }

/**
 * Guards only creation of the shared analytics instance.
 */
private val lock = Object()

/**
 * Volatile so the unlocked first read sees an instance published under the lock.
 */
@Volatile
private var analytics: FirebaseAnalytics? = null
