package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import app.campaign.util.DeviceUtils
import com.obnenor.gandalf.model.Impression
import k7.c_2

@Keep
data class ImpressionFailEvent (
    @field:c_2("campaignName")
    val campaignName: String,

    @field:c_2("impressionNumber")
    val impressionNumber: Int,
    @field:c_2("sessionImpressionNumer")
    val sessionImpressionNumber: Int,

    @field:c_2("campaignTypeImpressionNumber")
    val campaignTypeImpressionNumber: Int,
    @field:c_2("campaignTypeSessionImpressionNumber")
    val campaignTypeSessionImpressionNumber: Int,

    @field:c_2("eventName")
    val eventName: String,
    @field:c_2("eventNumber")
    val eventNumber: Int,
    @field:c_2("sessionEventNumber")
    val sessionEventNumber: Int,

    @field:c_2("isDefaultConfig")
    val isDefault: Boolean,
    @field:c_2("reason")
    val reason: String,
    @field:c_2("subscriptionStatus")
    val subscriptionStatus: String,
    @field:c_2("inAppStatus")
    val inAppStatus: String,
    @field:c_2("timestamp")
    val timestamp: Long = DeviceUtils.getCurrentUnixTime()
) {
    companion object {
        const val FAIL_REASON = "reason"
        /**
         * Copies the counters and event data from the impression. It maps isDefaultConfig to
         * isDefault and passes the status strings through unchanged. Timestamp is omitted, so it
         * records the time create runs, not the time the impression happened.
         */
        fun create(impression: Impression, reason: String, subscription: String, inApp: String): ImpressionFailEvent {
            return ImpressionFailEvent(
                campaignName = impression.campaignName,
                impressionNumber = impression.impressionNumber,
                sessionImpressionNumber = impression.sessionImpressionNumber,
                campaignTypeImpressionNumber = impression.campaignTypeImpressionNumber,
                campaignTypeSessionImpressionNumber = impression.campaignTypeSessionImpressionNumber,
                eventName = impression.eventName,
                eventNumber = impression.eventNumber,
                sessionEventNumber = impression.sessionEventNumber,
                isDefault = impression.isDefaultConfig,
                reason = reason, subscriptionStatus = subscription, inAppStatus = inApp
            )
        }


    }
}
