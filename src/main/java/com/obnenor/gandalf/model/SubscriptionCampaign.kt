/*
 * An open subscription campaign with a custom creative and nested product campaigns.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.CustomCreative

open class SubscriptionCampaign(
    type: CampaignType,
    info: CampaignInfo,
    val creative: CustomCreative,
    private val nestedCampaigns: List<NestedCampaign>
) : Campaign(info, type) {
    /**
     * A new list on each read, with one child per nested campaign in order.
     */
    override val childCampaigns: List<ChildCampaign>
        get() = nestedCampaigns.map {
        ChildCampaign(it.productId, it.name)
    }

    /**
     * Maps each nested campaign to a product through createFrom, again on every read.
     */
    val products: List<CampaignProduct>
        get() = nestedCampaigns.map { CampaignProduct.createFrom(it) }
}
