/*
 * Queries subscription purchase history. On OK it records the returned list in the history storage
 * and finishes with true; any other response code finishes with false.
 */
package com.obnenor.billing.google.task

import billing.BillingConnector
import billing.history.PurchaseHistoryStorage
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord

class PurchaseHistoryTask(
    connector: BillingConnector,
    private val historyStorage: PurchaseHistoryStorage
) : BillingTask<Boolean>(connector) {


    private fun onHistoryResult(result: BillingResult, list : List<PurchaseHistoryRecord>?) {

        // A task cancelled while the query was running stores nothing and only unregisters.
        if (isCancelled()) {
            release()
            return
        }


        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            finishWith(false)
        } else {
            historyStorage.recordHistory(list)
            finishWith(true)
        }

    }

    override fun execute(billingClient: BillingClient) {
        // The bound onHistoryResult receives the response code and the possibly null record list.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, this::onHistoryResult)
    }

}
