/*
 * Queries details for a list of product ids and wraps them in a ProductsResult with a success
 * flag, mapped details, the debug message and a readable name for the response code. Callers go
 * through queryProductDetails, which stores the ids and the subscription flag before start,
 * because execute reads them only once connected. Any null result, from a connection error or a
 * disconnect, is replaced by the shared unknownResult.
 */
package com.obnenor.billing.google.task

import androidx.annotation.MainThread
import app.billing2.querySkuDetailsList
import billing.BillingConnector
import com.android.billingclient.api.BillingClient
import com.obnenor.billing.data.ProductsResult
import purchase.toProductDetailsInfo

class ProductDetailsTask(
    connector: BillingConnector
) : BillingTask<ProductsResult>(connector) {

    /**
     * lateinit: calling start directly instead of queryProductDetails makes execute throw when it
     * reads productIds.
     */
    private lateinit var productIds: List<String>
    private var isSubscription: Boolean = true

    override fun execute(billingClient: BillingClient) {

        billingClient.querySkuDetailsList(productIds, isSubscription) { result, list ->

            val errorName = when (result.responseCode) {
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
                BillingClient.BillingResponseCode.OK -> "OK"
                BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
                BillingClient.BillingResponseCode.ERROR -> "ERROR"
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
                else -> result.debugMessage ?: unknownResult.message
            }
            // success is true only for OK. The details stay null when the library returns no list,
            // and become an empty list when it returns an empty one.
            deliverResult(
                ProductsResult(
                    result.responseCode == BillingClient.BillingResponseCode.OK,
                    list?.map { it.toProductDetailsInfo() },
                    message = result.debugMessage,
                    errorName = errorName
                )
            )
            // Unregisters after delivery, the same pair of steps that finishWith performs.
            release()
        }
    }

    @MainThread
    fun queryProductDetails(productIds: List<String>, isSubscription: Boolean, callback: (ProductsResult?) -> Unit) {
        this.productIds = productIds
        this.isSubscription = isSubscription
        start(callback)
    }

    companion object {
        /**
         * One instance, shared by every task, that is returned for each null result.
         */
        val unknownResult = ProductsResult(false, null, null, "Unknown")
    }

    /**
     * The base onError and onDisconnected pass null. Here that becomes unknownResult, so a
     * callback never receives null from this task.
     */
    override fun deliverResult(result: ProductsResult?) {
        if (result == null) super.deliverResult(unknownResult)
        else super.deliverResult(result)
    }

}
