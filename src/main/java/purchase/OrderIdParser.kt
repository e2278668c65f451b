/*
 * Splits a billing order id into a base and an order number. An id without a ".." suffix counts as
 * order 1, while null, empty or non-numeric input yields null.
 */
package purchase

import com.android.billingclient.api.Purchase

fun Purchase.parseOrderId(): OrderId? {
    return parse(orderId)
}

fun parse(purchaseId: String?): OrderId? {
    try {
        if (purchaseId.isNullOrEmpty()) {
            return null
        }
        // A suffix "..N" after the base id gives order number N + 2
        val index = purchaseId.lastIndexOf("..")
        val baseId: String
        val number: Int
        if (index == -1) {
            baseId = purchaseId
            number = 1
        } else {
            baseId = purchaseId.substring(0, index)
            // For example "ABC..0" gives base "ABC" and number 2, while "ABC..x" throws
            // NumberFormatException, which the catch turns into null.
            number = purchaseId.substring(index + 2).toInt() + 2
        }
        return OrderId(purchaseId, baseId, number)
    } catch (e: Exception) {
        return null
    }
}
