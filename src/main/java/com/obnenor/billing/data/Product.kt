/*
 * One sellable product with its type and its price as text and micros.
 */
package com.obnenor.billing.data

data class Product(
        val id: String,
        val type: ProductType2,
        val price: String,
        val priceMicros: Long,
        val currency: String
)
