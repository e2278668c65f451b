package com.obnenor.gandalf.network.model

import com.google.gson.annotations.SerializedName

/**
 * Sent as JSON-RPC params under the SerializedName key shown.
 */
data class ContextParams(
    @SerializedName("denied_testing_campaign_types")
    val disabledCampaignTypes: Set<String>
) : Params
