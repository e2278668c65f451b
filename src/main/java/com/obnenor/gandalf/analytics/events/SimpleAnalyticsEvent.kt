/*
 * Carries the subscription and in-app status strings as a Gson analytics payload, timestamped at
 * construction unless the caller passes a time.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import app.campaign.util.getCurrentUnixTime
import com.google.gson.annotations.SerializedName

@Keep
data class SimpleAnalyticsEvent(
    @field:SerializedName("subscriptionStatus") val subscriptionStatus: String,
    @field:SerializedName("inAppStatus") val inAppStatus: String,
    @field:SerializedName("timestamp") val timestamp: Long = getCurrentUnixTime()
)
