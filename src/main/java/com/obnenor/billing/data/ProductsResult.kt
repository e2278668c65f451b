/*
 * Product-list result; the products, continuation token and error name all default to null.
 */
package com.obnenor.billing.data

class ProductsResult(success: Boolean, val products: List<Product>? = null, exception: Exception? = null,
					 message: String? = null, val continuationToken: String? = null,
					 val errorName: String? = null)
	: BillingResult2(success, exception, message) {
}
