package app.billing2

import com.obnenor.billing.data.ProductType2

/**
 * Whether this product type is a subscription
 */
fun ProductType2.isSubscription(): Boolean {
    // Only Subscription returns true; every other value returns false.
    return this == ProductType2.Subscription
}
