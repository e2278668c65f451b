/*
 * Consent-gated tracker that reports AnalyticEvents to Flurry, converting the parameters to a
 * string map. Events are queued in pendingEvents while isEnabled() is false.
 */
package analytics

import android.content.Context
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.utils.extensions.toStringMap
import com.flurry.android.FlurryAgent
import javax.inject.Inject
import javax.inject.Singleton
import app.consent.ConsentManager

@Singleton
class FlurryTracker @Inject constructor(
    gdpr: ConsentManager, private val context: Context
) : ConsentGatedTracker(gdpr) {

    private fun logFlurryEvent(event: AnalyticEvent) {
        val namedParams = event.getParams()?.toStringMap()
        // Null or empty parameters use the name-only logEvent overload, so an empty map is never
        // passed.
        if (namedParams.isNullOrEmpty()) {
            FlurryAgent.logEvent(event.getName())
        } else {
            FlurryAgent.logEvent(event.getName(), namedParams)
        }
    }

    override fun setupSdk(context: Context) {
        // Builds the agent with the app key from string resources, with SDK logging and
        // uncaught-exception capture both off.
        @Suppress("DEPRECATION") FlurryAgent.Builder().withLogEnabled(false)
            .withCaptureUncaughtExceptions(false)
            .build(context, context.getString(R.string.flurry_app_key))
    }

    override fun sendEvent(analyticEvent: AnalyticEvent) {
        when {
            isEnabled() -> {
                logFlurryEvent(analyticEvent)
            }
            else -> {
                pendingEvents.add(analyticEvent)
            }
        }
    }
}
