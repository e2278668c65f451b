/*
 * A SubscriptionCampaign that is also an LtoCampaign. It takes a CustomCreative rather than a
 * Creative, plus an LtoContext.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.CustomCreative

class LtoSubscriptionCampaign(
    type: CampaignType,
    info: CampaignInfo,
    creative: CustomCreative,
    nestedCampaigns: List<NestedCampaign>,
    override val ltoContext: LtoContext
) : SubscriptionCampaign(type, info, creative, nestedCampaigns), LtoCampaign {
    override val offerName: String
        get() = name
}
