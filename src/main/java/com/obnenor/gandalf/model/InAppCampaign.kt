/*
 * An open BaseInAppCampaign that adds a Creative; LtoInAppCampaign extends it with an LtoContext.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.Creative

open class InAppCampaign(
    type: CampaignType,
    info: CampaignInfo,
    val creative: Creative,
    nestedCampaigns: List<NestedCampaign>
) : BaseInAppCampaign(type, info, nestedCampaigns)
