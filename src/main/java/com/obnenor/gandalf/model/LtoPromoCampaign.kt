/*
 * A PromoCampaign that is also an LtoCampaign, adding an LtoContext to the creative and
 * destination.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.Creative

class LtoPromoCampaign(
    type: CampaignType,
    info: CampaignInfo,
    creative: Creative,
    destination: PromoDestination,
    override val ltoContext: LtoContext
) : PromoCampaign(type, info, creative, destination), LtoCampaign {
    override val offerName: String
        get() = name
}
