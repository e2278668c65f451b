/*
 * Base for trackers that hold events back until consent. Subclasses set up their SDK and then
 * report or queue each event by checking isEnabled. initialize sets up the SDK and flushes the
 * queue either at once or when the consent stream first emits true.
 */
package analytics

import android.annotation.SuppressLint
import android.content.Context
import app.consent.ConsentManager
import java.util.LinkedList

abstract class ConsentGatedTracker(private val gdpr: ConsentManager) {

    protected val pendingEvents = LinkedList<AnalyticEvent>()
    private var consentGiven = false

    protected fun setEnabled(value: Boolean) {
        consentGiven = value
    }

    protected fun isEnabled() = consentGiven

    abstract fun sendEvent(analyticEvent: AnalyticEvent)

    abstract fun setupSdk(context: Context)

    @SuppressLint("CheckResult")
    fun initialize(context: Context) {
        this.setupSdk(context)

        if (gdpr.isGranted()) {
            consentGiven = true
            sendPendingEvents()
        } else {
            // Events queued before consent are sent once it is granted
            gdpr.observeGranted()
                .filter { it }
                .distinctUntilChanged()
                .subscribe {
                    setEnabled(true)
                    sendPendingEvents()
                }
        }
    }

    private fun sendPendingEvents() {
        // The queue is cleared only after every queued event has been passed to sendEvent.
        pendingEvents.forEach(::sendEvent)
        pendingEvents.clear()
    }
}
