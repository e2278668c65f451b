/*
 * Holds a product id, its price and its currency, all kept as strings.
 */
package com.obnenor.gandalf.analytics.model

data class ProductInfo(
    val productId: String,
    val price: String,
    val currency: String
)
