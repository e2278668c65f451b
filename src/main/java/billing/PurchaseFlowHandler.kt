/*
 * Runs one purchase at a time from the product, activity and callback it holds. Once connected, it
 * queries the SKU details, installs itself as the connector's purchase interceptor and launches
 * the purchase flow. The flow's result reaches onPurchaseResult, which verifies the purchase,
 * reports through the callback and sends an acknowledgement. Every final path calls reset, which
 * unregisters the handler, removes the interceptor and clears the state. The callback is set to
 * null after its first call, so each callback is invoked at most once.
 */
package billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.obnenor.billing.data.BillingError
import com.obnenor.billing.data.PurchaseResult
import com.obnenor.billing.google.task.AcknowledgePurchaseTask
import app.billing.BillingConfig
import app.billing2.isSuccess
import app.billing2.launchPurchaseFlow
import app.billing2.querySkuDetails
import billing.history.PurchaseHistoryStorage
import purchase.toPurchaseInfo
import app.util.Security
import java.lang.ref.WeakReference

internal class PurchaseFlowHandler(
    private val config: BillingConfig,
    private val billingClientConnector: BillingConnector,
    private val historyStorage: PurchaseHistoryStorage
) : BillingConnector.ConnectionListener, BillingConnector.PurchaseInterceptor {

    private var callback: ((PurchaseResult) -> Unit)? = null

    private var productId: String? = null
    private var skuDetails: SkuDetails? = null
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Defaults to true, and reset sets it back to true.
     */
    private var isSubscription = true

    /**
     * Checks the passed activity, or else the weakly held one. A collected or unset reference
     * counts as invalid.
     */
    private fun isActivityInvalid(activity: Activity? = null): Boolean {
        return (activity ?: activityRef?.get()).let {
            it == null || it.isDestroyed
        }
    }

    private fun reset() {
        // Unregistering may let the connector schedule the client's destroy if no other users
        // remain.
        billingClientConnector.removeConnectedUser(this)
        billingClientConnector.setPurchaseInterceptor(null)
        productId = null
        callback = null
        activityRef = null
        skuDetails = null
        isSubscription = true
    }

    /**
     * Both SERVICE_UNAVAILABLE and BILLING_UNAVAILABLE map to BillingNotSupported. Any code not
     * listed maps to Unknown.
     */
    private fun handleErrorCode(code: Int, isFinal: Boolean) {
        when (code) {
            BillingClient.BillingResponseCode.USER_CANCELED -> notifyResult(BillingError.CanceledByUser, isFinal)
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ->
                notifyResult(BillingError.BillingNotSupported, isFinal)

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> notifyResult(BillingError.AlreadyPurchased, isFinal)

            else -> notifyResult(BillingError.Unknown, isFinal)
        }
    }

    /**
     * isLoading is !isFinal. For example, a failed flow result passes false and reports isLoading
     * true. After this call, further notifications do nothing until a new callback is set.
     */
    private fun notifyResult(error: BillingError, isFinal: Boolean) {
        callback?.invoke(
            PurchaseResult(
                success = false,
                productId = productId ?: "",
                error = error,
                isLoading = !isFinal
            )
        )
        callback = null
    }

    private fun handlePurchased(purchase: Purchase) {
        // skuDetails must have been stored by onConnected before the flow launched, and this must
        // run before reset clears it.
        val info = purchase.toPurchaseInfo(historyStorage, skuDetails!!)
        callback?.invoke(
            PurchaseResult(
                success = true,
                productId = purchase.sku,
                purchase = info
            )
        )
        callback = null
    }


    override fun onError(code: Int) {
        handleErrorCode(code, true)
        reset()
    }

    override fun onDisconnected() {
        notifyResult(BillingError.Unknown, true)
        reset()
    }

    override fun onConnected(billingClient: BillingClient) {
        // The activity is checked before querying, so no query is made for an activity that is
        // already gone.
        if (isActivityInvalid()) {
            notifyResult(BillingError.Unknown, true)
            reset()
            return
        }

        // productId must already be set when the handler registers as a connected user.
        billingClient.querySkuDetails(productId!!, isSubscription) { result, skuDetails ->
            val activity = activityRef?.get()
            // The activity is checked again after the asynchronous query, because it may have been
            // destroyed in the meantime.
            if (activity == null || isActivityInvalid(activity)) {
                notifyResult(BillingError.Unknown, true)
                reset()
            } else {
                if (result.responseCode == BillingClient.BillingResponseCode.OK && skuDetails?.isNotEmpty() == true) {
                    this.skuDetails = skuDetails[0]
                    // The interceptor is installed before launch, so the flow's result reaches
                    // onPurchaseResult and not the general purchase listeners.
                    billingClientConnector.setPurchaseInterceptor(this)
                    billingClient.launchPurchaseFlow(activity, skuDetails[0])
                    // The activity reference is dropped after launch. The handler stays registered
                    // until onPurchaseResult calls reset.
                    activityRef = null
                } else {
                    handleErrorCode(result.responseCode, true)
                    reset()
                }
            }
        }
    }

    override fun shouldIntercept(responseCode: Int, purchases: List<Purchase>?): Boolean {
        // With no active flow nothing is intercepted. During a flow, any non-OK code, such as
        // USER_CANCELED, is intercepted. An OK result is claimed only if it lists a purchase whose
        // sku equals productId.
        if (productId == null) return false
        if (responseCode != BillingClient.BillingResponseCode.OK) return true
        if (purchases.isNullOrEmpty()) return false

        return purchases.find {
            it.sku == productId
        } != null
    }

    override fun onPurchaseResult(billingResult: BillingResult, purchases: List<Purchase>?) {
        // For example, USER_CANCELED reports CanceledByUser with isLoading true, and then reset
        // still ends the flow.
        if (!billingResult.isSuccess() || purchases.isNullOrEmpty()) {
            handleErrorCode(billingResult.responseCode, false)
        } else {
            // Only the first purchase in the list is examined.
            val purchase = purchases.first()
            when (purchase.purchaseState) {
                // A pending purchase is reported as SlowCard without a signature check.
                Purchase.PurchaseState.PENDING -> notifyResult(BillingError.SlowCard, true)
                else -> {
                    val verified = Security.verifyPurchase(
                        purchase.sku,
                        config.userId,
                        purchase.originalJson,
                        purchase.signature,
                        "SHA1withRSA"
                    )
                    // A failed signature check reports Hacked and no purchase info is built.
                    if (verified) {
                        handlePurchased(purchase)
                    } else {
                        notifyResult(BillingError.Hacked, true)
                    }
                }
            }
            // Sending "ack" purchase
            AcknowledgePurchaseTask(
                billingClientConnector,
                purchases.first().purchaseToken
            ).start()
        }
        // After reset, productId is null, so later updates are not intercepted and go to the
        // purchase listeners.
        reset()
    }
}
