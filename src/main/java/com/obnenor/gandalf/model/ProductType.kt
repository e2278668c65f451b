/*
 * Product kinds matched to JSON strings, plus a fallback value.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

enum class ProductType {
    @SerializedName("consumable_product_id")
    CONSUMABLE,
    @SerializedName("non_consumable_product_id")
    NON_CONSUMABLE,
    @SerializedName("subscription_product_id")
    SUBSCRIPTION,
    @SerializedName("rewarded_product_id")
    REWARDED,
    /**
     * It has no JSON name, so Gson never yields it from input.
     */
    UNKNOWN;

    /**
     * True only for consumable and non-consumable products.
     */
    fun isInapp() = this == CONSUMABLE || this == NON_CONSUMABLE
}
