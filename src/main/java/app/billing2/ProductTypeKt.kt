package app.billing2

import app.billing2.ProductType

/**
 * Whether this product type is a subscription
 */
fun ProductType.isSubscription(): Boolean {
    // Only Subscription returns true; every other value returns false.
    return this == ProductType.Subscription
}
