/*
 * Extension that builds an AdjustConfig and lets the caller fill it in. It then starts
 * AnalyticsManager with that config and a new Adjust attribution tracker.
 */
package com.jalralix.analytics

import android.app.Application
import com.jalralix.adjust.AdjustAttributionTracker
import com.jalralix.adjust.AdjustConfig

fun Application.initAnalytics(initializer: (AdjustConfig) -> Unit) {
    AdjustConfig()
        .apply { initializer(this) }
        .let {
            AnalyticsManager.initialize(
                application = this,
                attributionTracker = AdjustAttributionTracker(),
                config = it
            )
        }
}
