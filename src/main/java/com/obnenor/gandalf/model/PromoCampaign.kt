/*
 * An open Campaign pairing a Creative with the PromoDestination it leads to.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.Creative

open class PromoCampaign(
    type: CampaignType,
    info: CampaignInfo,
    val creative: Creative,
    val destination: PromoDestination
) : Campaign(info, type)
