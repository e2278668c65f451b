package com.obnenor.gandalf.network.model

import k7.c_2

/**
 * Sent as JSON-RPC params under the c_2 key shown.
 */
data class ContextParams(
    @c_2("denied_testing_campaign_types")
    val disabledCampaignTypes: Set<String>
) : Params
