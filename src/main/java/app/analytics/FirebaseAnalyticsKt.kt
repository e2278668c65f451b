/*
 * Lazily creates one shared FirebaseAnalytics instance from the default Firebase app's application
 * context. The extension property reads the cached instance, and creates it under a lock only on
 * first use.
 */
package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app

fun getAnalytics(): FirebaseAnalytics? = analytics

fun setAnalytics(value: FirebaseAnalytics?) {
    analytics = value
}

val Firebase.getAnalyticsFrom: FirebaseAnalytics
    get() {
        // Double-checked creation of the shared instance
        getAnalytics()
            ?: synchronized(lock) {
                getAnalytics()
                    ?: setAnalytics(FirebaseAnalytics.getInstance(Firebase.app.applicationContext))
            }
        return getAnalytics()!!
    }

private val lock = Object()

/**
 * Volatile so the unlocked first check sees an instance that another thread stored inside the
 * lock.
 */
@Volatile
private var analytics: FirebaseAnalytics? = null
