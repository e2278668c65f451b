/*
 * Converts Play Billing purchases and sku details into the app's billing models. A purchase counts
 * as a trial only when three checks pass. Its sku must offer a free trial period, the history
 * storage must hold no different token for that sku, and its order id must parse to number 1.
 */
package purchase

import billing.history.PurchaseHistoryStorage
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.obnenor.billing.data.Product
import com.obnenor.billing.data.ProductType2
import com.obnenor.billing.data.Purchase2

fun Purchase.toPurchaseInfo(historyStorage: PurchaseHistoryStorage, skuDetails: SkuDetails?): Purchase2 {
    return Purchase2(
        productId = sku,
        purchaseToken = purchaseToken,
        orderId = orderId,
        isAutoRenewing = isAutoRenewing,
        isTrial = isFreeTrialEligible(this, historyStorage, skuDetails),
        original = this
    )
}

fun SkuDetails.toProductDetailsInfo(): Product {
    return Product(
        id = sku,
        type = type.toProductType(),
        price = price,
        priceMicros = priceAmountMicros,
        currency = priceCurrencyCode
    )
}

fun String.toProductType(): ProductType2 {
    // Any type other than the subscription type, including in-app, maps to Consumable.
    return if (this == BillingClient.SkuType.SUBS) {
        ProductType2.Subscription
    } else {
        ProductType2.Consumable
    }
}

private fun isFreeTrialEligible(purchase: Purchase, historyStorage: PurchaseHistoryStorage, skuDetails: SkuDetails?): Boolean {
    if (skuDetails?.freeTrialPeriod.isNullOrEmpty()) {
        return false
    }
    val purchaseToken = historyStorage.getPurchaseToken(purchase.sku)
    // A stored token that differs from this purchase's token rules out a trial, while a null or
    // empty stored token lets the check continue.
    if (!purchaseToken.isNullOrEmpty() && purchaseToken != purchase.purchaseToken) {
        return false
    }
    val orderId = purchase.parseOrderId()
    // An order id that does not parse gives false.
    return orderId?.isFirstNumber() ?: false
}
