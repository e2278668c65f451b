/*
 * Extension helpers over the Play Billing client for acknowledging purchases, launching a purchase
 * flow and querying SKU details or purchases. The blocking variants must be called off the main
 * thread: they post the real call to the main thread with runOnMainThread and wait on a
 * CountDownLatch until it completes. In each query the subscription flag picks SUBS or INAPP.
 */
package app.billing2

import android.app.Activity
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.util.runOnMainThread
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.util.concurrent.CountDownLatch

fun BillingClient.acknowledgePurchase(purchaseToken: String, function: ((BillingResult) -> Unit)?) {
    val params = AcknowledgePurchaseParams.newBuilder()
        .setPurchaseToken(purchaseToken)
        .build()

    acknowledgePurchase(params) {
        function?.invoke(it)
    }
}

/**
 * True only for response code OK; any other code, including a user cancel, counts as failure.
 */
fun BillingResult.isSuccess(): Boolean = responseCode == BillingClient.BillingResponseCode.OK

@MainThread
fun BillingClient.launchPurchaseFlow(activity: Activity, skuDetails: SkuDetails) {
    val params = BillingFlowParams.newBuilder()
        .setSkuDetails(skuDetails)
        .build()
    launchBillingFlow(activity, params)
}

@WorkerThread
fun BillingClient.querySkuDetailsBlocking(skuList: List<String>, subscription: Boolean): List<SkuDetails>? {
    var result: List<SkuDetails>? = null
    val latch = CountDownLatch(1)

    runOnMainThread {
        querySkuDetailsList(skuList, subscription) { _, list ->
            result = list
            latch.countDown()
        }
    }

    // await has no timeout, so this returns only after the listener counts the latch down.
    latch.await()
    // Returns the list exactly as the listener gave it, which may be null.
    return result
}

@WorkerThread
fun BillingClient.queryPurchasesBlocking(subscription: Boolean): Purchase.PurchasesResult? {
    var result: Purchase.PurchasesResult? = null
    val latch = CountDownLatch(1)

    runOnMainThread {
        val type = if (subscription) {
            BillingClient.SkuType.SUBS
        } else {
            BillingClient.SkuType.INAPP
        }

        // queryPurchases returns directly, so the result is stored and the latch released inside
        // the same main-thread block.
        result = queryPurchases(type)
        latch.countDown()
    }

    latch.await()
    return result
}

@MainThread
fun BillingClient.querySkuDetails(sku: String, subscription: Boolean, listener: (BillingResult, List<SkuDetails>?) -> Unit) {
    querySkuDetailsList(listOf(sku), subscription, listener)
}

@MainThread
fun BillingClient.querySkuDetailsList(skuList: List<String>, subscription: Boolean, listener: (BillingResult, List<SkuDetails>?) -> Unit) {
    val type = if (subscription) {
        BillingClient.SkuType.SUBS
    } else {
        BillingClient.SkuType.INAPP
    }

    val params = SkuDetailsParams.newBuilder()
        .setType(type)
        .setSkusList(skuList)
        .build()

    querySkuDetailsAsync(params) { result, list ->
        listener(result, list)
    }
}
