/*
 * initialize must run first: it stores the app that setUserId needs, wires the config's listeners
 * ahead of the adid forwarder, and registers resume and pause hooks. The rest of the methods call
 * Adjust's static API directly.
 */
package com.jalralix.adjust

import android.app.Activity
import android.app.Application
import app.consent.ConsentManager
import app.consent.runIfGranted
import app.lifecycle3.ActivityLifecycleDefaults
import com.adjust.sdk.Adjust
import com.adjust.sdk.LogLevel
import com.jalralix.analytics.AnalyticsConfig
import com.jalralix.analytics.AttributionTracker

/**
 * Adjust starts once consent is granted. The install's Adjust id (adid) is the user id: each
 * attribution that carries one reaches the user id listener. The push token set as user id goes to
 * Adjust as its push token.
 */
class AdjustAttributionTracker : AttributionTracker {

    /**
     * Set only in initialize; calling setUserId before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var app: Application
    private val attributionListeners = AttributionListeners()
    private val deeplinkListeners = DeeplinkListeners()
    /**
     * Attributions that arrive while this is null are dropped, not replayed later.
     */
    private var userIdListener: ((String) -> Unit)? = null

    override fun initialize(app: Application, config: AnalyticsConfig, gdpr: ConsentManager) {
        this.app = app
        // Any other AnalyticsConfig throws ClassCastException here.
        val adjustConfig = config as AdjustConfig
        adjustConfig.attributionListener?.let { attributionListeners.addListener(it) }
        adjustConfig.deeplinkListener?.let { deeplinkListeners.addListener(it) }
        // A null attribution, or one without an adid, reaches no user id listener.
        attributionListeners.addListener { attribution ->
            attribution?.adid?.let { adid -> userIdListener?.invoke(adid) }
        }

        // Verbose logging selects the sandbox environment and verbose log level together.
        val environment = if (config.isVerboseLogging) com.adjust.sdk.AdjustConfig.ENVIRONMENT_SANDBOX
        else com.adjust.sdk.AdjustConfig.ENVIRONMENT_PRODUCTION
        val sdkConfig = com.adjust.sdk.AdjustConfig(app, adjustConfig.adjustApiKey, environment).apply {
            if (config.isVerboseLogging) setLogLevel(LogLevel.VERBOSE)
            // An empty prefix keeps Adjust's default.
            if (adjustConfig.prefix.isNotEmpty()) setSdkPrefix(adjustConfig.prefix)
            setOnAttributionChangedListener(attributionListeners)
            setOnDeeplinkResponseListener(deeplinkListeners)
        }
        gdpr.runIfGranted { Adjust.onCreate(sdkConfig) }

        // The hooks are registered whatever the consent, so each activity resume and pause reaches
        // Adjust.
        app.registerActivityLifecycleCallbacks(object : ActivityLifecycleDefaults {
            override fun onActivityResumed(activity: Activity) = Adjust.onResume()
            override fun onActivityPaused(activity: Activity) = Adjust.onPause()
        })
    }

    /**
     * Null while Adjust has no adid for this install.
     */
    override fun getAppUserId(): String? = Adjust.getAdid()

    override fun setUserIdListener(listener: (String) -> Unit) {
        userIdListener = listener
    }

    /**
     * The given user id is sent as Adjust's push token.
     */
    override fun setUserId(userId: String) = Adjust.setPushToken(userId, app)

    override fun startSession() = Adjust.onResume()
}
