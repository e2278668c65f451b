/*
 * A campaign that pairs a custom creative with several subscription buttons, each naming one
 * product.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.CustomCreative

class MultiSubscriptionCampaign(
    type: CampaignType,
    info: CampaignInfo,
    val creative: CustomCreative,
    private val buttonCampaigns: List<SubscriptionButtonCampaign>
) : Campaign(info, type) {
    /**
     * A new list is built on every read, with one child per button in button order.
     */
    override val childCampaigns: List<ChildCampaign>
        get() = buttonCampaigns.map {
        ChildCampaign(it.productId, it.name)
    }

    /**
     * Listed in button order, and duplicates are kept.
     */
    val productIds: List<String>
        get() = buttonCampaigns.map { it.productId }
}
