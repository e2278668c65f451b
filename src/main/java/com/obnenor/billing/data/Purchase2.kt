/*
 * Immutable record of one purchase; original keeps an arbitrary object unchanged beside the parsed
 * fields.
 */
package com.obnenor.billing.data

data class Purchase2(val productId: String, val purchaseToken: String, val orderId: String, val isAutoRenewing: Boolean, val isTrial: Boolean, val original: Any) {

    /**
     * Prints under the name Purchase rather than Purchase2, with original's own toString inside.
     */
    override fun toString(): String {
        return "Purchase(productId=$productId, purchaseToken=$purchaseToken, orderId=$orderId, isAutoRenewing=$isAutoRenewing, isTrial=$isTrial, original=$original)"
    }
}
