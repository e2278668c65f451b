/*
 * Builds a Gson-serializable analytics record for a campaign impression that failed. It copies an
 * Impression's campaign, impression and event counters and adds a failure reason, a subscription
 * status and an in-app status string. The timestamp defaults to the current unix time when the
 * object is constructed.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import app.campaign.util.getCurrentUnixTime
import com.obnenor.gandalf.model.Impression
import com.google.gson.annotations.SerializedName

@Keep
data class ImpressionFailEvent (
    @field:SerializedName("campaignName")
    val campaignName: String,

    @field:SerializedName("impressionNumber")
    val impressionNumber: Int,
    @field:SerializedName("sessionImpressionNumer")
    val sessionImpressionNumber: Int,

    @field:SerializedName("campaignTypeImpressionNumber")
    val campaignTypeImpressionNumber: Int,
    @field:SerializedName("campaignTypeSessionImpressionNumber")
    val campaignTypeSessionImpressionNumber: Int,

    @field:SerializedName("eventName")
    val eventName: String,
    @field:SerializedName("eventNumber")
    val eventNumber: Int,
    @field:SerializedName("sessionEventNumber")
    val sessionEventNumber: Int,

    @field:SerializedName("isDefaultConfig")
    val isDefault: Boolean,
    @field:SerializedName("reason")
    val reason: String,
    @field:SerializedName("subscriptionStatus")
    val subscriptionStatus: String,
    @field:SerializedName("inAppStatus")
    val inAppStatus: String,
    @field:SerializedName("timestamp")
    val timestamp: Long = getCurrentUnixTime()
) {
    companion object {
        /**
         * Holds the same string as the JSON key of the reason field.
         */
        const val FAIL_REASON = "reason"
        /**
         * Copies every counter and event field from the impression, with isConfigDefault mapped to
         * isDefault (written as "isDefaultConfig"). The timestamp is left to its default, so it
         * records when the event was created rather than when the impression happened.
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
