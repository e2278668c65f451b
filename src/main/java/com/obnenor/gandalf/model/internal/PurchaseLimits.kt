/*
 * Purchase-based targeting rules for a campaign; isCorresponds checks a user's purchased product
 * ids against all four sets.
 */
package com.obnenor.gandalf.model.internal

/**
 * Product ids a campaign requires or excludes, in the order CampaignMapper.toPurchaseLimits gives
 * them.
 */
data class PurchaseLimits(
    val excludeIfAll: Set<String>,
    val excludeIfAny: Set<String>,
    val includeIfAll: Set<String>,
    val includeIfAny: Set<String>
)

/**
 * An empty set always passes its own test, and all four tests must hold; for example, includeIfAll
 * {a, b} with purchases {a} fails.
 */
internal fun PurchaseLimits.isCorresponds(purchases: Set<String>): Boolean {
    val includeIfAllCondition = includeIfAll.isEmpty() || purchases.containsAll(includeIfAll)
    val includeIfAnyCondition = includeIfAny.isEmpty() || includeIfAny.any { purchases.contains(it) }
    /**
     * This excludes the user only when every id in excludeIfAll was bought, so purchases {a} with
     * excludeIfAll {a, b} still pass.
     */
    val excludeIfAllCondition = excludeIfAll.isEmpty() || !purchases.containsAll(excludeIfAll)
    /**
     * This needs no emptiness check because none() on an empty set is true.
     */
    val excludeIfAnyCondition = excludeIfAny.none { purchases.contains(it) }

    return includeIfAllCondition && includeIfAnyCondition && excludeIfAllCondition && excludeIfAnyCondition
}
