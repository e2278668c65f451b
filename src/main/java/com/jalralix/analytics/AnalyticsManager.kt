/*
 * Singleton that connects the attribution tracker, RevenueCat, Facebook and Firebase trackers on
 * the first initialize call, then routes app events to them. initialize must run before setUserId
 * or any AdEvents call, because those read lateinit fields. One lazily created ConsentManager is
 * shared by the attribution tracker and RevenueCatManager.
 */
package com.jalralix.analytics

import android.app.Application
import app.consent.ConsentManager

object AnalyticsManager {

    private lateinit var app: Application

    private lateinit var config: AnalyticsConfig
    private lateinit var attributionTracker: AttributionTracker
    private lateinit var revenueCatManager: RevenueCatManager
    private lateinit var facebookTracker: FacebookTracker

    private val firebaseTracker by lazy {
        FirebaseTracker()
    }
    private val gdprHelper by lazy {
        ConsentManager(app)
    }

    fun initialize(
        application: Application,
        attributionTracker: AttributionTracker,
        config: AnalyticsConfig
    ) {
        // Later calls return here, so only the first application, tracker and config take effect.
        if (::app.isInitialized) return
        this.app = application
        this.attributionTracker = attributionTracker
        this.config = config
        this.facebookTracker = FacebookTracker(app)
        attributionTracker.initialize(app, config, gdprHelper)
        revenueCatManager = RevenueCatManager(
            app = app,
            config = config,
            gdpr = gdprHelper,
            currentUserId = attributionTracker.getAppUserId()
        )
        // User ids reported by the attribution tracker are passed on to RevenueCatManager.
        attributionTracker.setUserIdListener {
            revenueCatManager.setUserId(it)
        }
    }

    fun setUserId(userId: String) {
        attributionTracker.setUserId(userId)
    }

    object AdEvents {
        fun syncSubscriptions() = revenueCatManager.syncCustomerInfo()

        fun trackImpression(impressionData: AdsImpressionData) =
            firebaseTracker.logAdImpression(impressionData)

        fun logCompleteRegistration() {
            // Facebook events are skipped while restricted data processing is on.
            if (!config.isRestrictedDataProcessing) {
                facebookTracker.logCompleteRegistration()
            }
        }

        fun trackSessionStart() {
            attributionTracker.startSession()
            if (!config.isRestrictedDataProcessing) {
                facebookTracker.logZeroRevenuePurchase()
            }
        }
    }
}
