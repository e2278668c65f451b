/*
 * A rewarded-video campaign that holds a creative and the nested product campaigns it offers.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.Creative

class RewardedVideoCampaign(
    type: CampaignType,
    info: CampaignInfo,
    val creative: Creative,
    private val nestedCampaigns: List<NestedCampaign>
) : Campaign(info, type) {
    /**
     * Recomputed on each read, with one child per nested campaign in list order.
     */
    override val childCampaigns: List<ChildCampaign>
        get() = nestedCampaigns.map {
        ChildCampaign(it.productId, it.name)
    }

    /**
     * Each read builds new rewarded products from the nested campaigns through createFrom.
     */
    val products: List<CampaignRewardedProduct>
        get() = nestedCampaigns.map { CampaignRewardedProduct.createFrom(it) }
}
