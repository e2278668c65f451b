package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import com.obnenor.gandalf.model.Impression
import k7.c_2
import app.campaign.util.DeviceUtils

@Keep
data class CampaignImpressionEvent(
    @c_2("campaignName")
    val campaignName: String,
    @c_2("impressionNumber")
    val impressionNumber: Int,
    @c_2("sessionImpressionNumber")
    val sessionImpressionNumber: Int,
    @c_2("campaignTypeImpressionNumber")
    val campaignTypeImpressionNumber: Int,
    @c_2("campaignTypeSessionImpressionNumber")
    val campaignTypeSessionImpressionNumber: Int,
    @c_2("eventName")
    val eventName: String,
    @c_2("eventNumber")
    val eventNumber: Int,
    @c_2("sessionEventNumber")
    val sessionEventNumber: Int,
    @c_2("sessionNumber")
    val sessionNumber: Int,
    @c_2("isDefaultConfig")
    val isDefault: Boolean,
    @c_2("subscriptionStatus")
    val subscriptionStatus: String,
    @c_2("inAppStatus")
    val inAppStatus: String,
    @c_2("timestamp")
    val timestamp: Long = DeviceUtils.getCurrentUnixTime(),
    @c_2("parameters")
    val parameters: Map<String, String>? = null
) {
    companion object {
        /**
         * Copies the impression's counters as they are and adds the caller's subscription and
         * in-app status strings.
         */
        fun create(impression: Impression, subscription: String, inApp: String): CampaignImpressionEvent {
            // The timestamp argument is left out, so its default is read when create() runs.
            // Parameters must be passed by name because the skipped timestamp comes before it.
            return CampaignImpressionEvent(
                impression.campaignName,
                impression.impressionNumber,
                impression.sessionImpressionNumber,
                impression.campaignTypeImpressionNumber,
                impression.campaignTypeSessionImpressionNumber,
                impression.eventName,
                impression.eventNumber,
                impression.sessionEventNumber,
                impression.sessionNumber,
                impression.isDefaultConfig,
                subscription,
                inApp,
                parameters = impression.parameters
            )
        }
    }
}
