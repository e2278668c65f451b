/*
 * Outcome of buying one product; error defaults to Unknown and purchase to null whatever success
 * is.
 */
package com.obnenor.billing.data

class PurchaseResult(
	success: Boolean,
	val productId: String,
	val purchase: Purchase2? = null,
	val error: BillingError = BillingError.Unknown,
	exception: Exception? = null,
	message: String? = null,
	isLoading: Boolean = false
) : BillingResult2(success, exception, message)
