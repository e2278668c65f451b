/*
 * Fixed set of failure kinds that billing operations can report.
 */
package com.obnenor.billing.data

enum class BillingError {
    Unknown, NoAccount, CanceledByUser, AlreadyPurchased, BillingNotSupported, Network,
    Hacked, SlowCard
}
