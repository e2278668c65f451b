/*
 * Gson fills each property from the JSON key named in its @SerializedName, and a key missing from
 * the JSON leaves the property's initializer value. Because the class has a no-argument
 * constructor, those initializers do run. The events and placements lists therefore default to
 * empty, and impressionLimit gets an object. The optional filters, time bounds, limits and
 * creative data stay null when absent, so readers must null-check them.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.internal.ActivationPeriod
import com.google.gson.annotations.SerializedName

class CampaignModel {

    /**
     * Reading name before Gson sets it, for example when the JSON has no name key, throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("name")
    lateinit var name: String
    @SerializedName("events")
    var events: List<Event> = emptyList()
    @SerializedName("placements")
    var placements: List<String> = emptyList()
    @SerializedName("triggers")
    var triggers: List<Trigger>? = null
    @SerializedName("campaign_type")
    var type: CampaignType? = null
    /**
     * Defaults to true, so a campaign whose JSON omits this key is treated as stopped by purchase;
     * as a val it has no setter, so only deserialization changes it.
     */
    @SerializedName("is_stopped_by_purchase")
    val stopOfferOnPurchase: Boolean = true
    @SerializedName("button_campaigns")
    var buttonCampaigns: List<SubscriptionButtonCampaign>? = null
    @SerializedName("nested_campaigns")
    var nestedCampaigns: List<NestedCampaign>? = null
    @SerializedName("spots")
    var spots: List<Spot>? = null
    /**
     * The four purchase lists are separate any/all, include/exclude filters, and each is null when
     * its key is absent.
     */
    @SerializedName("exclude_if_any_purchased")
    var excludeIfAnyPurchased: List<PurchasedItem>? = null
    @SerializedName("include_if_any_purchased")
    var includeIfAnyPurchased: List<PurchasedItem>? = null
    @SerializedName("exclude_if_all_purchased")
    var excludeIfAllPurchased: List<PurchasedItem>? = null
    @SerializedName("include_if_all_purchased")
    var includeIfAllPurchased: List<PurchasedItem>? = null
    @SerializedName("start_at")
    var startsAt: Long? = null
    @SerializedName("end_at")
    var endsAt: Long? = null
    @SerializedName("finished_at")
    var finishAt: Long? = null
    @SerializedName("activation_period")
    var activationPeriod: ActivationPeriod? = null
    @SerializedName("activation_limit")
    var activationLimit: Int? = null
    /**
     * Non-null default, so a campaign without impression_limit still carries a usable
     * ImpressionLimit.
     */
    @SerializedName("impression_limit")
    var impressionLimit: ImpressionLimit = ImpressionLimit()
    @SerializedName("exclude_referrer_ids")
    var excludeReferrerIds: List<ReferrerItem>? = null
    @SerializedName("include_referrer_ids")
    var includeReferrerIds: List<ReferrerItem>? = null
    @SerializedName("app_version")
    var appVersionLimit: VersionLimit? = null
    @SerializedName("subscription_status")
    var subscriptionStatus: CampaignSubscriptionStatus? = null
    @SerializedName("social_authorization_status")
    var authorizationStatus: CampaignAuthorizationStatus? = null
    @SerializedName("inapp_status")
    var inAppStatus: CampaignInAppStatus? = null
    @SerializedName("click_limit")
    var clickLimit: Int? = null
    @SerializedName("delay")
    var delayMinutes: Int? = null
    @SerializedName("duration")
    var durationMinutes: Int? = null
    @SerializedName("badge")
    var ltoBadge: BadgeCreativeModel? = null
    @SerializedName(value = "tag")
    var ltoTag: LtoTag? = null

    @SerializedName(value = "timezone")
    var timezone: Timezone? = null

    @SerializedName("info")
    var info: MetaInfo? = null
}
