/*
 * Kinds of product that a purchase can be for.
 */
package com.obnenor.billing.data

enum class ProductType2 {
    NonConsumable,
    Consumable,
    Subscription
}
