/*
 * Maps campaign subscription-targeting values from JSON to enum constants and checks whether a
 * user's SubscriptionState falls in the targeted group.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.config.SubscriptionState
import com.google.gson.annotations.SerializedName
import common.Logger2

enum class CampaignSubscriptionStatus {
    @SerializedName("all_users")
    ALL_USERS,

    @SerializedName("free_users")
    FREE_USERS,

    @SerializedName("trial")
    TRIAL,

    @SerializedName("paid")
    PAID,

    @SerializedName("trial_or_paid")
    TRIAL_OR_PAID,

    @SerializedName("trial_cancelled")
    TRIAL_CANCELLED,

    @SerializedName("paid_cancelled")
    PAID_CANCELLED,

    @SerializedName("never_subscribed")
    NEVER_SUBSCRIBED,

    UNSUPPORTED;

    fun isCorresponded(state: SubscriptionState): Boolean = when (this) {
        ALL_USERS -> true
        // FREE_USERS and TRIAL_OR_PAID test only isActive, so they are exact complements, while
        // the other specific cases compare against one exact state.
        FREE_USERS -> !state.isActive
        PAID -> state == SubscriptionState.ACTIVE_PAID
        TRIAL -> state == SubscriptionState.ACTIVE_TRIAL
        TRIAL_OR_PAID -> state.isActive
        TRIAL_CANCELLED -> state == SubscriptionState.EXPIRED_TRIAL
        PAID_CANCELLED -> state == SubscriptionState.EXPIRED_PAID
        NEVER_SUBSCRIBED -> state == SubscriptionState.INACTIVE
        // Logs an error and returns false, so a campaign with this status matches no user.
        UNSUPPORTED -> {
            Logger2.error("Illegal campaign subscription status.")
            false
        }
    }
}
