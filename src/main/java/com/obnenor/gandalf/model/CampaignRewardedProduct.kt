/*
 * Builds a rewarded product from a nested campaign, adding a reward count to the base product id
 * and context.
 */
package com.obnenor.gandalf.model

/** product from rewarded video campaign */
class CampaignRewardedProduct internal constructor(
    productId: String,
    productContext: Map<String, Any>,
    val count: Int
) : CampaignProduct(productId, productContext) {

    internal companion object {
        internal fun createFrom(campaign: NestedCampaign): CampaignRewardedProduct {
            // A missing context becomes an empty map, and a missing count becomes 0.
            return CampaignRewardedProduct(
                productId = campaign.productId,
                productContext = campaign.productContext ?: mapOf(),
                count = campaign.count ?: 0
            )
        }
    }
}
