/*
 * Reads a single store product through the billing manager and passes it on as a StoreProduct with
 * its price in currency units.
 */
package com.obnenor.colorbook.common.utils.extensions

import app.billing.BillingManager
import com.obnenor.billing.data.Product

/**
 * Prices come in micros, so 2990000 becomes 2.99.
 */
fun Product.toPriceValue() = priceMicros / 1000000.0

private fun BillingManager.queryProducts(productId: String, inApp: Boolean, action: (StoreProduct) -> Unit) =
    queryProductsOrSubscriptions(listOf(productId), inApp) {
        // Only the first returned product is used, and with a null or empty list the action is
        // never called.
        it.products?.firstOrNull()?.let {
            action(StoreProduct(
                id = it.id,
                type = it.type.name,
                price = it.toPriceValue(),
                currency = it.currency))
        }
    }

/**
 * Queries the id as an in-app product, not as a subscription.
 */
fun BillingManager.queryProduct(productId: String, action: (StoreProduct) -> Unit) =
    queryProducts(productId, true, action)
