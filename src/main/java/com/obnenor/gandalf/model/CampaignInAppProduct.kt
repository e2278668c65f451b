/*
 * An in-app product built from a nested campaign, where a null context becomes an empty map and a
 * null type becomes UNKNOWN.
 */
package com.obnenor.gandalf.model

class CampaignInAppProduct(productId: String, productContext: Map<String, Any>, private val type: ProductType) :
        CampaignProduct(productId, productContext) {

    /**
     * Every type but NON_CONSUMABLE counts as consumable, UNKNOWN included.
     */
    val isConsumable get() = type != ProductType.NON_CONSUMABLE

    companion object {

        internal fun createFrom(campaign: NestedCampaign) =
            CampaignInAppProduct(campaign.productId, campaign.productContext ?: mapOf(), campaign.type ?: ProductType.UNKNOWN)
    }
}
