/*
 * Records one campaign impression with its children, source and parameters; the source key and
 * event name are worked out again on each read.
 */
package com.obnenor.gandalf.model

data class CampaignImpression(
    val campaign: Campaign,
    val childCampaigns: List<ChildCampaign>?,
    val source: ImpressionSource,
    val isDefaultCampaign: Boolean,
    val parameters: Map<String, String>?
) {
    val campaignBySourceKey
        get() = campaign.campaignBySourceKey(source.type)

    val eventName: String
        get() = source.name
}
