/*
 * An InAppCampaign that is also an LtoCampaign, adding an LtoContext.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.Creative

class LtoInAppCampaign(
    type: CampaignType,
    info: CampaignInfo,
    creative: Creative,
    nestedCampaigns: List<NestedCampaign>,
    override val ltoContext: LtoContext
) : InAppCampaign(type, info, creative, nestedCampaigns), LtoCampaign {
    /**
     * Read from the inherited name on each access.
     */
    override val offerName: String
        get() = name
}
