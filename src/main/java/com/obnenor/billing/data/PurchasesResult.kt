/*
 * Result holding a list of purchases, null by default.
 */
package com.obnenor.billing.data

class PurchasesResult(success: Boolean, val purchases: List<Purchase2>? = null, exception: Exception? = null, message: String? = null)
    : BillingResult2(success, exception, message)
