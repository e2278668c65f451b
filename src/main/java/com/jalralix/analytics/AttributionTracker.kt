package com.jalralix.analytics

import android.app.Application
import app.consent.ConsentManager

/**
 * An attribution network as AnalyticsManager drives it. The user id is the network's id for this
 * install; the listener hears each new one.
 */
interface AttributionTracker {

    fun initialize(app: Application, config: AnalyticsConfig, gdpr: ConsentManager)

    fun getAppUserId(): String?

    fun setUserIdListener(listener: (String) -> Unit)

    fun setUserId(userId: String)

    fun startSession()
}
