package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import app.campaign.util.DeviceUtils
import json.JsonField

/**
 * The timestamp default is evaluated on each construction, so every instance gets its own creation
 * time unless one is passed.
 */
@Keep
data class SimpleAnalyticsEvent(
    @field:JsonField("subscriptionStatus") val subscriptionStatus: String,
    @field:JsonField("inAppStatus") val inAppStatus: String,
    @field:JsonField("timestamp") val timestamp: Long = DeviceUtils.getCurrentUnixTime()
)
