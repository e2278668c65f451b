/*
 * Turns a campaign's rewarded product into an app RewardedProduct, reading bonus items from the
 * campaign's parsed product context.
 */
package com.obnenor.colorbook.common.utils.extensions

import com.obnenor.colorbook.common.ads.BonusType
import com.obnenor.colorbook.common.ads.ProductBonus
import com.obnenor.colorbook.common.ads.RewardedProduct
import com.obnenor.colorbook.common.campaigns.model.CampaignProductContext
import com.obnenor.colorbook.common.campaigns.model.InAppContextItem
import com.obnenor.gandalf.model.CampaignRewardedProduct

/**
 * Items without a bonus are dropped, and each remaining item keeps only its count.
 */
private fun List<InAppContextItem>.toProductBonuses() : List<ProductBonus> =
    filter { it.bonus != null }
    .map {
        ProductBonus(
            type = BonusType.TO_CHANGE_ME,
            count = it.count
        )
    }

/**
 * Returns null when parsedContext gives null, while a context with null items gives an empty bonus
 * list.
 */
fun CampaignRewardedProduct.toRewardedProduct() : RewardedProduct? =
    parsedContext(CampaignProductContext::class.java)?.let {
        RewardedProduct(id = productId,
            items = it.items?.toProductBonuses() ?: listOf()
        )
    }
