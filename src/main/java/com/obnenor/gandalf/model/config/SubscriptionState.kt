/*
 * Maps subscription states to the strings used for them on the wire.
 */
package com.obnenor.gandalf.model.config

enum class SubscriptionState(val stringValue: String) {

    INACTIVE("free"),
    ACTIVE_TRIAL("trial"),
    ACTIVE_PAID("paid"),
    EXPIRED_TRIAL("trial_cancelled"),
    EXPIRED_PAID("paid_cancelled");

    val isActive
        get() = this == ACTIVE_TRIAL || this == ACTIVE_PAID

    companion object {

        /**
         * Matching ignores case, so "PAID" yields ACTIVE_PAID; any unknown string falls back to
         * INACTIVE rather than failing.
         */
        fun fromValue(value: String) = SubscriptionState.values().firstOrNull { it.stringValue.equals(value, true) } ?: INACTIVE
    }
}
