package com.obnenor.gandalf.model

val CampaignType.nestedCampaignType: String? get() = when (this) {
    CampaignType.REWARDED_VIDEO -> "nested_rewarded_video"
    else -> null
}

/**
 * True only for REWARDED_VIDEO, the one type that has a nested campaign type.
 */
val CampaignType.supportNestedAdsCampaigns: Boolean get() = nestedCampaignType != null

val CampaignType.isAdsCampaign: Boolean get() =
    this == CampaignType.INTERSTITIAL || this == CampaignType.REWARDED_VIDEO || this == CampaignType.BANNER
