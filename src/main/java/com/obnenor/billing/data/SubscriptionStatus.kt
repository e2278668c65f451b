/*
 * Pairs a subscription state with an optional purchase; states carry numeric codes so they can be
 * persisted.
 */
package com.obnenor.billing.data

data class SubscriptionStatus(val state: SubscriptionState2, val purchase: Purchase2?) {

    /**
     * Only the two active states count; Inactive and both expired states do not.
     */
    val isActive: Boolean
        get() = (state === SubscriptionState2.ActivePaid || state === SubscriptionState2.ActiveTrial)

    enum class SubscriptionState2 constructor(val code: Int) {
        Inactive(0), ActivePaid(1), ActiveTrial(2), ExpiredPaid(3), ExpiredTrial(4);

        companion object {
            /**
             * Scans the five states in order; an unmatched code such as -1 or 7 maps to Inactive.
             */
            fun fromCode(codeNo: Int): SubscriptionState2 {
                for (i in values()) if (i.code == codeNo) return i
                return Inactive
            }
        }
    }
}
