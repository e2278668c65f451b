/*
 * Base result for billing calls: a success flag plus an optional message.
 */
package com.obnenor.billing.data

open class BillingResult2(private val success: Boolean, exception: Exception?, val message: String?) {

    val isSuccess get() = success
}
