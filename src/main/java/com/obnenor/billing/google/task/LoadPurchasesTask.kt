/*
 * Loads the user's owned purchases, passing isSubscription to both queries, and keeps only those
 * that are purchased and pass signature checks. It then fetches their SKU details and turns each
 * purchase into a Purchase2, using the history storage. execute runs these blocking queries off
 * the main thread and hands the list, or null, to the callback through finishWith.
 */
package com.obnenor.billing.google.task

import android.annotation.SuppressLint
import app.billing.BillingConfig
import app.billing2.queryPurchasesBlocking
import app.billing2.querySkuDetailsBlocking
import app.util.Security
import billing.BillingConnector
import billing.history.PurchaseHistoryStorage
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.obnenor.billing.data.Purchase2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import purchase.toPurchaseInfo

class LoadPurchasesTask(
    connector: BillingConnector,
    private val config: BillingConfig,
    private val historyStorage: PurchaseHistoryStorage,
    private val isSubscription: Boolean
) : BillingTask<List<Purchase2>>(connector) {

    private fun loadPurchasesWithDetails(billingClient: BillingClient): List<Purchase2> {
        // Keeps only PURCHASED items whose signature verifies against config.userId; a null
        // purchases result yields an empty list.
        val purchases = billingClient.queryPurchasesBlocking(isSubscription)
            ?.purchasesList
            ?.asSequence()
            ?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            ?.filter { purchase ->
                Security.verifyPurchase(
                    purchase.sku,
                    config.userId,
                    purchase.originalJson,
                    purchase.signature,
                    "SHA1withRSA"
                )
            }
            ?.toList()
            ?: return emptyList()
        // An empty filtered list still leads to a details query, with an empty SKU list.
        val skuList = purchases.map { it.sku }
        val productDetailsInfoList =
            billingClient.querySkuDetailsBlocking(skuList, isSubscription) ?: return emptyList()
        // Each purchase gets the first details entry whose sku matches, or null when none does.
        // Output order follows the filtered purchases.
        return (purchases.map { purchase ->
            purchase.toPurchaseInfo(
                historyStorage,
                productDetailsInfoList.find { it.sku == purchase.sku }
            )
        })
    }

    /**
     * The subscription is not kept, so cancel does not stop a running load. finishWith still
     * unregisters the task, but the cleared callback gets nothing.
     */
    @SuppressLint("CheckResult")
    override fun execute(billingClient: BillingClient) {
        // The blocking loads run on the io scheduler and finishWith runs on the main thread; any
        // exception is delivered as null, like a connection error.
        Observable.fromCallable { loadPurchasesWithDetails(billingClient) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { finishWith(null) },
                onNext = { finishWith(it) })
    }

}
