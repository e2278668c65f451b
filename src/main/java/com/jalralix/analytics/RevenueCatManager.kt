/*
 * Configures RevenueCat when constructed and keeps its attribution id in step with the app's user
 * id. The id is only sent while consent is granted. setUserId stores the id even without consent,
 * so the deferred consent block applies the latest value when it runs.
 */
package com.jalralix.analytics

import android.app.Application
import com.revenuecat.purchases.Purchases
import app.consent.ConsentManager
import app.consent.runIfGranted

internal class RevenueCatManager(
    private val app: Application,
    private val config: AnalyticsConfig,
    private val gdpr: ConsentManager,
    private var currentUserId: String?,
) {
    init {
        if (config.isRevenueCatEnabled) {
            if (config.isVerboseLogging) {
                Purchases.debugLogsEnabled = true
            }
            Purchases.configure(
                app,
                config.apiKey,
                config.appUserId,
                true
            )
            // If consent is not yet granted, these steps run once it is granted.
            gdpr.runIfGranted {
                Purchases.sharedInstance.collectDeviceIdentifiers()
                applyCurrentUserId()
            }
        }
    }

    /**
     * Sends the id as an Adjust id when restricted data processing is on, and as an AppsFlyer id
     * otherwise. Nothing is sent while the id is null.
     */
    private fun applyCurrentUserId() {
        currentUserId?.let {
            if (config.isRestrictedDataProcessing) {
                Purchases.sharedInstance.setAdjustID(it)
            } else {
                Purchases.sharedInstance.setAppsflyerID(it)
            }
        }
    }

    /**
     * Syncs purchases only when RevenueCat is enabled and consent has been granted.
     */
    fun syncCustomerInfo() {
        if (config.isRevenueCatEnabled && gdpr.isGranted()) {
            Purchases.sharedInstance.syncPurchases()
        }
    }

    fun setUserId(userId: String) {
        if (config.isRevenueCatEnabled) {
            currentUserId = userId
            if (gdpr.isGranted()) {
                applyCurrentUserId()
                Purchases.sharedInstance.syncPurchases()
            }
        }
    }
}
