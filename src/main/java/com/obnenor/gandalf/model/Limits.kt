package com.obnenor.gandalf.model

import k7.c_2

class Limits {
    companion object {
        /**
         * Every interval and count is null here, so isEmpty is true.
         */
        fun empty() = Limits()
    }

    @c_2("global_interval")
    var globalInterval: Double? = null

    @c_2("sessions_interval")
    var sessionsInterval: Double? = null

    @c_2("interstitial_interval")
    var interstitialInterval: Double? = null

    @c_2("rv_interstitial_interval")
    var rewardedInterstitialInterval: Double? = null

    @c_2("impression_per_session_limit")
    var impressionsPerSession: Int? = null

    @c_2("interstitials_per_session_limit")
    var interstitialsPerSession: Int? = null

    @c_2("required_campaign_types")
    var requiredCampaignTypes: List<String> = emptyList()

    /**
     * requiredCampaignTypes is not checked, so a Limits with only required types still counts as
     * empty.
     */
    internal val isEmpty: Boolean
        get() = globalInterval == null && sessionsInterval == null && interstitialInterval == null && rewardedInterstitialInterval == null && impressionsPerSession == null && interstitialsPerSession == null
}
