/*
 * Consent-gated tracker that sends AnalyticEvents to Firebase Analytics, normalizing event names
 * and parameter keys and copying parameters into a fresh bundle by type. While isEnabled() is
 * false, events are queued in the inherited pendingEvents instead of being sent. setupSdk must run
 * before any enabled sendEvent, because firebaseAnalytics is lateinit and reading it earlier
 * throws.
 */
package analytics

import android.app.Application
import android.content.Context
import android.os.Bundle
import app.consent.ConsentManager
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import javax.inject.Inject

class FirebaseTracker @Inject constructor(private val app: Application, gdpr: ConsentManager) :
    ConsentGatedTracker(gdpr) {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Returns null for null input. Otherwise it copies each entry under its normalized key,
     * keeping Int, Long, Boolean, String, Double and Float as their types and storing anything
     * else as its toString(), or as a null string for a null value.
     */
    private fun convertBundle(flurryParamsMap: Bundle?): Bundle? {
        if (flurryParamsMap == null) return null
        val bundle = Bundle()
        // Keys that normalize to the same string collide, and the one iterated later overwrites
        // the earlier one.
        for (entry in flurryParamsMap.keySet()) {
            val key = normalizeKey(entry)
            val value = flurryParamsMap[entry]
            when (value) {
                is Int -> {
                    bundle.putInt(key, value)
                    continue
                }
                is Long -> {
                    bundle.putLong(key, value)
                }
                is Boolean -> {
                    bundle.putBoolean(key, value)
                }
                is String -> {
                    bundle.putString(key, value)
                }
                is Double -> {
                    bundle.putDouble(key, value)
                    continue
                }
                is Float -> {
                    bundle.putFloat(key, value)
                }
                else -> {
                    bundle.putString(key, value?.toString())
                }
            }
        }
        return bundle
    }

    private fun normalizeKey(key: String): String {
        // For example, "Art Open" becomes "art_open". Locale.ENGLISH keeps the lowercasing the
        // same whatever the device locale is.
        return key.replace(" ", "_").lowercase(Locale.ENGLISH)
    }

    override fun setupSdk(context: Context) {
        // Uses the injected Application rather than the context argument.
        firebaseAnalytics = FirebaseAnalytics.getInstance(app)
    }

    override fun sendEvent(analyticEvent: AnalyticEvent) {
        if (isEnabled()) {
            firebaseAnalytics.logEvent(
                normalizeKey(analyticEvent.getName()), convertBundle(analyticEvent.getParams())
            )
        } else {
            pendingEvents.add(analyticEvent)
        }
    }
}
