/*
 * Consumes one purchase token, retrying failed consumeAsync calls, and finishes with whether the
 * last attempt succeeded.
 */
package com.obnenor.billing.google.task

import app.billing2.isSuccess
import billing.BillingConnector
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import timber.log.Timber

class ConsumePurchaseTask(
    connector: BillingConnector,
    private val purchaseToken: String,
) : BillingTask<Boolean>(connector) {

    // При неудаче повторяет попытку, всего не более трёх попыток.
    private fun consumePurchase(billingClient: BillingClient, attempt: Int) {
        Timber.w("consume")
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            val success = billingResult.isSuccess()
            // attempt starts at 1, so failures on attempts 1 and 2 retry and attempt 3 is final;
            // for example, fail, fail, success gives true.
            if (!success && attempt < 3) {
                consumePurchase(billingClient, attempt + 1)
            } else {
                // finishWith runs once, after the final attempt, because it both delivers the
                // result and unregisters the task.
                finishWith(success)
            }
        }
    }

    override fun execute(billingClient: BillingClient) {
        consumePurchase(billingClient, 1)
    }

    /**
     * Only forwards to the base start. The callback gets true, false, or null on a connection
     * error.
     */
    override fun start(callback: ((Boolean?) -> Unit)?) {
        super.start(callback)
    }

}
