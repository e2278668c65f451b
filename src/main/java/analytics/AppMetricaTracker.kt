/*
 * Reports events to AppMetrica once consent is on, and otherwise queues them for the base class to
 * send later.
 */
package analytics

import android.app.Application
import android.content.Context
import app.consent.ConsentManager
import app.repository2.PreferencesStore
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.utils.extensions.toStringMap
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppMetricaTracker @Inject constructor(
    gdpr: ConsentManager,
    private val application: Application,
    private val generalRepository: PreferencesStore
) : ConsentGatedTracker(gdpr) {

    /**
     * Activates AppMetrica with the key from resources and SDK logs on, then ties reports to the
     * stored client id and turns on automatic activity tracking.
     */
    override fun setupSdk(context: Context) {
        val config: YandexMetricaConfig =
            YandexMetricaConfig.newConfigBuilder(context.getString(R.string.appmetrica_api_key))
                .withLogs()
                .build()

        YandexMetrica.activate(context, config)
        YandexMetrica.setUserProfileID(generalRepository.clientId.get())
        YandexMetrica.enableActivityAutoTracking(application)
    }

    override fun sendEvent(analyticEvent: AnalyticEvent) {
        if (isEnabled()) {
            YandexMetrica.reportEvent(
                analyticEvent.getName(),
                analyticEvent.getParams()?.toStringMap()
            )
        } else {
            // Queued events come back through this method when the base class flushes them, and by
            // then isEnabled is already true.
            pendingEvents.add(analyticEvent)
        }
    }
}
