/*
 * Maps the billing library's subscription state onto the config model's state of the same name,
 * one case for each.
 */
package com.obnenor.colorbook.common.utils.extensions

import com.obnenor.billing.data.SubscriptionStatus
import com.obnenor.gandalf.model.config.SubscriptionState

/**
 * This when has no else branch, so it must list every state, and a new billing state has to be
 * mapped here before the code compiles.
 */
fun SubscriptionStatus.toSubscriptionState() = when(state) {
    SubscriptionStatus.SubscriptionState2.Inactive -> SubscriptionState.INACTIVE
    SubscriptionStatus.SubscriptionState2.ActivePaid -> SubscriptionState.ACTIVE_PAID
    SubscriptionStatus.SubscriptionState2.ActiveTrial -> SubscriptionState.ACTIVE_TRIAL
    SubscriptionStatus.SubscriptionState2.ExpiredPaid -> SubscriptionState.EXPIRED_PAID
    SubscriptionStatus.SubscriptionState2.ExpiredTrial -> SubscriptionState.EXPIRED_TRIAL
}
