/*
 * Holds one ad-impression analytics record that Gson serializes under the JSON keys given by each
 * SerializedName, so renaming a Kotlin property leaves the wire format unchanged. The companion's
 * two create overloads assemble a record by merging a campaign Impression with optional ad-network
 * data and the caller's subscription and in-app status strings. Campaign and session counters
 * always come from the Impression, while the ad fields come only from the network object passed
 * in.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import com.obnenor.gandalf.model.Impression
import com.google.gson.annotations.SerializedName
import app.campaign.util.getCurrentUnixTime

/**
 * Keep stops the Android shrinker from removing or renaming this class, which would otherwise
 * break the reflection Gson uses to read its properties. Note that isDefault goes out under the
 * key isDefaultConfig.
 */
@Keep
data class AdsImpressionEvent(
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
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("adGroupId")
    val adGroupId: String? = null,
    @SerializedName("adGroupName")
    val adGroupName: String? = null,
    @SerializedName("adGroupPriority")
    val adGroupPriority: Int? = null,
    @SerializedName("adGroupType")
    val adGroupType: String? = null,
    @SerializedName("adUnitFormat")
    val adUnitFormat: String? = null,
    @SerializedName("adUnitId")
    val adUnitId: String? = null,
    @SerializedName("adUnitName")
    val adUnitName: String? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("networkName")
    val networkName: String? = null,
    @SerializedName("networkPlacementId")
    val networkPlacementId: String? = null,
    @SerializedName("precision")
    val precision: String? = null,
    @SerializedName("publisherRevenue")
    val publisherRevenue: Float? = null,
    @SerializedName("subscriptionStatus")
    val subscriptionStatus: String,
    @SerializedName("inAppStatus")
    val inAppStatus: String,
    @SerializedName("timestamp")
    val timestamp: Long = getCurrentUnixTime(),
    @SerializedName("parameters")
    val parameters: Map<String, String>? = null
) {
    // Both factories share every parameter except the type of adsImpression. A call that leaves
    // adsImpression out or passes a bare null cannot pick between them, so callers must pass a
    // value whose type is known.
    companion object {

        /**
         * Builds a record from the richer impression data, copying its identifier, ad group, ad
         * unit, network, country, currency, precision and revenue fields one by one. When
         * adsImpression is null, every one of those fields stays null, and only the campaign
         * counters and status strings are filled.
         */
        fun create(
            impression: Impression,
            adsImpression: ImpressionData? = null,
            subscription: String,
            inApp: String,
        ): AdsImpressionEvent {
            // The timestamp is set again here from getCurrentUnixTime, so it records when create
            // ran rather than anything carried by the Impression. The parameters map is passed
            // through as the same reference the Impression holds.
            return AdsImpressionEvent(
                campaignName = impression.campaignName,
                impressionNumber = impression.impressionNumber,
                sessionImpressionNumber = impression.sessionImpressionNumber,
                campaignTypeImpressionNumber = impression.campaignTypeImpressionNumber,
                campaignTypeSessionImpressionNumber = impression.campaignTypeSessionImpressionNumber,
                eventName = impression.eventName,
                eventNumber = impression.eventNumber,
                sessionEventNumber = impression.sessionEventNumber,
                sessionNumber = impression.sessionNumber,
                isDefault = impression.isDefaultConfig,
                id = adsImpression?.id,
                adGroupId = adsImpression?.adGroupId,
                adGroupName = adsImpression?.adGroupName,
                adGroupPriority = adsImpression?.adGroupPriority,
                adGroupType = adsImpression?.adGroupType,
                adUnitFormat = adsImpression?.adUnitFormat,
                adUnitId = adsImpression?.adUnitId,
                adUnitName = adsImpression?.adUnitName,
                country = adsImpression?.country,
                currency = adsImpression?.currency,
                networkName = adsImpression?.networkName,
                networkPlacementId = adsImpression?.networkPlacementId,
                precision = adsImpression?.precision,
                publisherRevenue = adsImpression?.publisherRevenue,
                subscriptionStatus = subscription,
                inAppStatus = inApp,
                timestamp = getCurrentUnixTime(),
                parameters = impression.parameters
            )
        }

        /**
         * Builds a record from the AppLovin impression data, which fills only adUnitId and
         * networkName. Every other ad field, including publisherRevenue and currency, takes its
         * null default even when adsImpression is present.
         */
        fun create(
            impression: Impression,
            adsImpression: ApplovinImpressionData? = null,
            subscription: String,
            inApp: String,
        ): AdsImpressionEvent {
            // The unnamed ad fields drop to their declared defaults, so the JSON for this path
            // shows them as missing or null, depending on how Gson is set up.
            return AdsImpressionEvent(
                campaignName = impression.campaignName,
                impressionNumber = impression.impressionNumber,
                sessionImpressionNumber = impression.sessionImpressionNumber,
                campaignTypeImpressionNumber = impression.campaignTypeImpressionNumber,
                campaignTypeSessionImpressionNumber = impression.campaignTypeSessionImpressionNumber,
                eventName = impression.eventName,
                eventNumber = impression.eventNumber,
                sessionEventNumber = impression.sessionEventNumber,
                sessionNumber = impression.sessionNumber,
                isDefault = impression.isDefaultConfig,
                adUnitId = adsImpression?.adUnitId,
                networkName = adsImpression?.networkName,
                subscriptionStatus = subscription,
                inAppStatus = inApp,
                timestamp = getCurrentUnixTime(),
                parameters = impression.parameters
            )
        }
    }
}
