/*
 * Sends two fixed Facebook app events: completed registration, and a purchase of zero USD. The
 * logger is flushed after each one, so queued events are sent at once.
 */
package com.jalralix.analytics

import android.app.Application
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

class FacebookTracker(private val app: Application) {

    private val logger by lazy { AppEventsLogger.newLogger(app) }

    fun logCompleteRegistration() {
        logger.logEvent("fb_mobile_complete_registration")
        logger.flush()
    }

    fun logZeroRevenuePurchase() {
        logger.logPurchase(BigDecimal.ZERO, Currency.getInstance("USD"))
        logger.flush()
    }
}
