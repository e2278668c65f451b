package com.obnenor.colorbook.common.utils.extensions

import com.obnenor.billing.data.SubscriptionStatus
import com.obnenor.gandalf.model.config.SubscriptionState

/**
 * This when has no else branch, so an unmapped new state stops compilation.
 */
fun SubscriptionStatus.toSubscriptionState() = when(state) {
    SubscriptionStatus.State.Inactive -> SubscriptionState.INACTIVE
    SubscriptionStatus.State.ActivePaid -> SubscriptionState.ACTIVE_PAID
    SubscriptionStatus.State.ActiveTrial -> SubscriptionState.ACTIVE_TRIAL
    SubscriptionStatus.State.ExpiredPaid -> SubscriptionState.EXPIRED_PAID
    SubscriptionStatus.State.ExpiredTrial -> SubscriptionState.EXPIRED_TRIAL
}
