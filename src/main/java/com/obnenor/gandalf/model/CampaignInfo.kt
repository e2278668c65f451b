/*
 * Immutable snapshot of a campaign's name, targeting statuses, events, placements and its
 * impression, click, purchase and referrer limits, where only clickLimit may be null.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.PurchaseLimits
import com.obnenor.gandalf.model.internal.ReferrerLimits

public data class CampaignInfo(
    val name: String,
    val subscriptionStatus: CampaignSubscriptionStatus,
    val inAppStatus: CampaignInAppStatus,
    val authorizationStatus: CampaignAuthorizationStatus,
    val events: List<Event>,
    val placements: List<String>,
    val impressionLimit: ImpressionLimit,
    val clickLimit: Int?,
    val purchaseLimits: PurchaseLimits,
    val referrerLimits: ReferrerLimits,
)
