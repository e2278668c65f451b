/*
 * Holds a store product's id, type name, price in currency units and currency.
 */
package com.obnenor.colorbook.common.utils.extensions

data class StoreProduct(val id: String,
                        val type: String,
                        val price: Double,
                        val currency: String)
