/*
 * Gson-mapped set of ad pacing limits: intervals, per-session counts and required campaign types,
 * with every numeric field nullable so missing keys stay null.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class Limits {
    companion object {
        /**
         * Returns a fresh instance with all numeric limits null, so its isEmpty is true.
         */
        fun empty() = Limits()
    }

    @SerializedName("global_interval")
    var globalInterval: Double? = null

    @SerializedName("sessions_interval")
    var sessionsInterval: Double? = null

    @SerializedName("interstitial_interval")
    var interstitialInterval: Double? = null

    @SerializedName("rv_interstitial_interval")
    var rewardedInterstitialInterval: Double? = null

    @SerializedName("impression_per_session_limit")
    var impressionsPerSession: Int? = null

    @SerializedName("interstitials_per_session_limit")
    var interstitialsPerSession: Int? = null

    @SerializedName("required_campaign_types")
    var requiredCampaignTypes: List<String> = emptyList()

    /**
     * True only when all six numeric limits are null; requiredCampaignTypes is not checked, so a
     * non-empty type list still counts as empty.
     */
    internal val isEmpty: Boolean
        get() = globalInterval == null && sessionsInterval == null && interstitialInterval == null && rewardedInterstitialInterval == null && impressionsPerSession == null && interstitialsPerSession == null
}
