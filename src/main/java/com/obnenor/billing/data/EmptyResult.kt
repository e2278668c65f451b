/*
 * Result with no payload beyond success; exception and message default to null.
 */
package com.obnenor.billing.data

class EmptyResult(success: Boolean, exception: Exception? = null, message: String? = null) : BillingResult2(success, exception, message) {
}
