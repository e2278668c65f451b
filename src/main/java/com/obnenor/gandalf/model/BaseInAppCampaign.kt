/*
 * A campaign backed by nested campaigns, from which both the child campaigns and the in-app
 * products are rebuilt on each read.
 */
package com.obnenor.gandalf.model

open class BaseInAppCampaign(type: CampaignType, info: CampaignInfo, internal var nestedCampaigns: List<NestedCampaign>) : Campaign(info, type) {

    override val childCampaigns: List<ChildCampaign>
        get() =
            nestedCampaigns.map {
                ChildCampaign(it.productId, it.name)
            }

    val products: List<CampaignInAppProduct>
        get() = nestedCampaigns.map { CampaignInAppProduct.createFrom(it) }
}
