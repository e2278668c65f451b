/*
 * Acknowledges one purchase token through the connected billing client, then finishes with true
 * only when the response code is OK and false otherwise.
 */
package com.obnenor.billing.google.task

import app.billing2.acknowledgePurchase
import billing.BillingConnector
import com.android.billingclient.api.BillingClient

class AcknowledgePurchaseTask(
    connector: BillingConnector,
    private val purchaseToken: String
) : BillingTask<Boolean>(connector) {

    override fun execute(billingClient: BillingClient) {
        billingClient.acknowledgePurchase(purchaseToken) { finishWith(it.responseCode == BillingClient.BillingResponseCode.OK) }
    }

}
