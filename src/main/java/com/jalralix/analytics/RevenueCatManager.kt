package com.jalralix.analytics

import android.app.Application
import com.revenuecat.purchases.Purchases
import app.consent.ConsentManager
import consent.runIfGranted

internal class RevenueCatManager(
    private val app: Application,
    private val config: AnalyticsConfig,
    private val gdpr: ConsentManager,
    private var currentUserId: String?,
) {
    init {
        if (config.isRevenueCatEnabled) {
            if (config.isVerboseLogging) {
                Purchases.q.l(true)
            }
            // This runs whatever the consent state is. The remaining steps wait for the consent
            // check below.
            Purchases.b_2.b(
                Purchases.q,
                app,
                config.apiKey,
                config.appUserId,
                true,
                null,
                16,
                null
            )
            // If consent is not yet granted, the stored id is applied only by a later setUserId
            // made while consent is granted.
            gdpr.runIfGranted {
                Purchases.q.i().D()
                applyCurrentUserId()
            }
        }
    }

    private fun applyCurrentUserId() {
        currentUserId?.let {
            // The restricted flag decides which of the two calls applies the id.
            if (config.isRestrictedDataProcessing) {
                Purchases.q.i().h0(it)
            } else {
                Purchases.q.i().i0(it)
            }
        }
    }

    fun syncCustomerInfo() {
        if (config.isRevenueCatEnabled && gdpr.isGranted()) {
            Purchases.q.i().l0()
        }
    }

    fun setUserId(userId: String) {
        if (config.isRevenueCatEnabled) {
            // The id is stored even without consent, so a later granted path still has it.
            currentUserId = userId
            if (gdpr.isGranted()) {
                applyCurrentUserId()
                Purchases.q.i().l0()
            }
        }
    }
}
