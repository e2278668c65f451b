/*
 * Flattens a campaign Impression and the caller's subscription and in-app status strings into one
 * serializable analytics event. create copies the impression's counters and flags by position, so
 * their order must match the constructor's parameter order. The timestamp is set when the event is
 * built, and parameters are carried through unchanged, even when null.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import com.obnenor.gandalf.model.Impression
import com.google.gson.annotations.SerializedName
import app.campaign.util.getCurrentUnixTime

@Keep
data class CampaignImpressionEvent(
    @SerializedName("campaignName")
    val campaignName: String,
    @SerializedName("impressionNumber")
    val impressionNumber: Int,
    @SerializedName("sessionImpressionNumber")
    val sessionImpressionNumber: Int,
    @SerializedName("campaignTypeImpressionNumber")
    val campaignTypeImpressionNumber: Int,
    @SerializedName("campaignTypeSessionImpressionNumber")
    val campaignTypeSessionImpressionNumber: Int,
    @SerializedName("eventName")
    val eventName: String,
    @SerializedName("eventNumber")
    val eventNumber: Int,
    @SerializedName("sessionEventNumber")
    val sessionEventNumber: Int,
    @SerializedName("sessionNumber")
    val sessionNumber: Int,
    @SerializedName("isDefaultConfig")
    val isDefault: Boolean,
    @SerializedName("subscriptionStatus")
    val subscriptionStatus: String,
    @SerializedName("inAppStatus")
    val inAppStatus: String,
    @SerializedName("timestamp")
    val timestamp: Long = getCurrentUnixTime(),
    @SerializedName("parameters")
    val parameters: Map<String, String>? = null
) {
    companion object {
        /**
         * create passes no timestamp, so the default calls getCurrentUnixTime when create runs;
         * parameters is a named argument because the timestamp slot before it is skipped.
         */
        fun create(impression: Impression, subscription: String, inApp: String): CampaignImpressionEvent {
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
