package com.obnenor.gandalf.model

import k7.c_2

enum class ProductType {
    @c_2("consumable_product_id")
    CONSUMABLE,
    @c_2("non_consumable_product_id")
    NON_CONSUMABLE,
    @c_2("subscription_product_id")
    SUBSCRIPTION,
    @c_2("rewarded_product_id")
    REWARDED,
    UNKNOWN;

    /**
     * True only for CONSUMABLE and NON_CONSUMABLE, and false for SUBSCRIPTION, REWARDED and
     * UNKNOWN.
     */
    fun isInapp() = this == CONSUMABLE || this == NON_CONSUMABLE
}
