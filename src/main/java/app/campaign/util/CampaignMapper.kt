/*
 * Turns a raw CampaignModel into one of the typed Campaign variants, with one converter for each
 * kind. Each converter checks the piece its kind needs: a banner position, a splash, a creative of
 * a given subtype, or a promoted link or app. If that piece is missing or of the wrong subtype, it
 * returns an UnsupportedCampaign that still carries the shared CampaignInfo. The LTO variants also
 * attach a toLtoContext. Valid results pass type through !!, so a model without a type throws
 * instead of falling back.
 */
package app.campaign.util

import com.obnenor.gandalf.model.BannerCampaign
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignAuthorizationStatus
import com.obnenor.gandalf.model.CampaignInAppStatus
import com.obnenor.gandalf.model.CampaignInfo
import com.obnenor.gandalf.model.CampaignSubscriptionStatus
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.CampaignModel
import com.obnenor.gandalf.model.InAppCampaign
import com.obnenor.gandalf.model.InterstitialCampaign
import com.obnenor.gandalf.model.LtoContext
import com.obnenor.gandalf.model.LtoInAppCampaign
import com.obnenor.gandalf.model.LtoPromoCampaign
import com.obnenor.gandalf.model.LtoSubscriptionCampaign
import com.obnenor.gandalf.model.MultiSubscriptionCampaign
import com.obnenor.gandalf.model.NotificationCampaign
import com.obnenor.gandalf.model.PromoApp
import com.obnenor.gandalf.model.PromoCampaign
import com.obnenor.gandalf.model.PromoLink
import com.obnenor.gandalf.model.RateReviewCampaign
import com.obnenor.gandalf.model.RewardedVideoCampaign
import com.obnenor.gandalf.model.SubscriptionCampaign
import com.obnenor.gandalf.model.UnsupportedCampaign
import com.obnenor.gandalf.model.config.MediationModel
import com.obnenor.gandalf.model.internal.Creative
import com.obnenor.gandalf.model.internal.CustomCreative
import com.obnenor.gandalf.model.internal.NoUiCreative
import com.obnenor.gandalf.model.internal.NotificationAlertCreative
import com.obnenor.gandalf.model.internal.PromotedApplication
import com.obnenor.gandalf.model.internal.PurchaseLimits
import com.obnenor.gandalf.model.internal.ReferrerLimits
import com.obnenor.gandalf.model.internal.Splashscreen
import com.obnenor.gandalf.model.internal.SystemAlertCreative

/**
 * Missing subscription, in-app and authorization statuses default to ALL_USERS instead of staying
 * null; the other fields pass through unchanged.
 */
fun CampaignModel.toCampaignInfo(): CampaignInfo =
    CampaignInfo(
        name,
        subscriptionStatus ?: CampaignSubscriptionStatus.ALL_USERS,
        inAppStatus ?: CampaignInAppStatus.ALL_USERS,
        authorizationStatus ?: CampaignAuthorizationStatus.ALL_USERS,
        events,
        placements,
        impressionLimit,
        clickLimit,
        toPurchaseLimits(),
        toReferrerLimits()
    )

fun CampaignModel.toBannerCampaign(): Campaign {
    // A model with no info or no bannerPosition is downgraded to UNSUPPORTED.
    val position = info?.bannerPosition ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return BannerCampaign(type!!, toCampaignInfo(), position)
}

/**
 * Each product list is reduced to a set of its product values, so duplicates collapse and a null
 * list becomes an empty set. For example, two entries for one product yield a one-element set.
 */
fun CampaignModel.toPurchaseLimits(): PurchaseLimits =
    PurchaseLimits(
        excludeIfAllPurchased?.map { it.product }?.toSet() ?: emptySet(),
        excludeIfAnyPurchased?.map { it.product }?.toSet() ?: emptySet(),
        includeIfAllPurchased?.map { it.product }?.toSet() ?: emptySet(),
        includeIfAnyPurchased?.map { it.product }?.toSet() ?: emptySet()
    )

/**
 * Same reduction as the purchase limits, keeping only each entry's id.
 */
fun CampaignModel.toReferrerLimits(): ReferrerLimits =
    ReferrerLimits(
        includeReferrerIds?.map { it.id }?.toSet() ?: emptySet(),
        excludeReferrerIds?.map { it.id }?.toSet() ?: emptySet()
    )

fun CampaignModel.toSplashscreenCampaign(): Campaign {
    val splashscreen = info?.splash?.let { Splashscreen.createFromModel(it) }
    splashscreen ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return InterstitialCampaign(type!!, toCampaignInfo(), splashscreen)
}

/**
 * Null when info or its creative is absent; callers then narrow the result by subtype.
 */
fun CampaignModel.toCreative(): Creative? =
    info?.creative?.let { Creative.createFromModel(it) }

/**
 * Substitutes a NoUiCreative with an empty map, so the caller always gets a creative.
 */
fun CampaignModel.toCreativeOrDefault(): Creative =
    toCreative() ?: NoUiCreative(emptyMap())

fun CampaignModel.toNotificationCampaign(): Campaign {
    // The as? cast sends a missing creative, or any creative that is not a
    // NotificationAlertCreative, down the unsupported path.
    val creative = toCreative() as? NotificationAlertCreative
        ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return NotificationCampaign(type!!, toCampaignInfo(), creative)
}

fun CampaignModel.toRateReviewCampaign(): Campaign {
    // Only a SystemAlertCreative qualifies.
    val creative = toCreative() as? SystemAlertCreative
        ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return RateReviewCampaign(type!!, toCampaignInfo(), creative)
}

fun CampaignModel.toInAppCampaign(): Campaign {
    // Any creative subtype is accepted, and nestedCampaigns defaults to an empty list.
    toCreative() ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return InAppCampaign(type!!, toCampaignInfo(), toCreative()!!, nestedCampaigns ?: emptyList())
}

fun CampaignModel.toMultiSubscriptionCampaign(): Campaign {
    // Requires a CustomCreative; the child campaigns come from buttonCampaigns, not
    // nestedCampaigns.
    val creative = toCreative() as? CustomCreative
        ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return MultiSubscriptionCampaign(type!!, toCampaignInfo(), creative, buttonCampaigns ?: emptyList())
}

fun CampaignModel.toSubscriptionCampaign(): Campaign {
    val creative = toCreative() as? CustomCreative
        ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return SubscriptionCampaign(type!!, toCampaignInfo(), creative, nestedCampaigns ?: emptyList())
}

/**
 * Never falls back to UNSUPPORTED, because a missing creative becomes the empty NoUiCreative.
 */
fun CampaignModel.toRewardedVideoCampaign(): Campaign =
    RewardedVideoCampaign(type!!, toCampaignInfo(), toCreativeOrDefault(), nestedCampaigns ?: emptyList())

/**
 * Null unless bundleId, a recognised mediationModel and rawPromoLink are all present. The match is
 * exact, so "Adjust" yields null.
 */
fun PromotedApplication.toPromoApp(): PromoApp? {
    val bundle = bundleId ?: return null
    val model = when (mediationModel) {
        "adjust" -> MediationModel.ADJUST
        "appsflyer" -> MediationModel.APPSFLYER
        else -> null
    } ?: return null
    return PromoApp(bundle, model, rawPromoLink ?: return null)
}

/**
 * Needs both a promoted link and a creative; toPromoCampaign builds the same PromoCampaign from a
 * PromoApp instead of a PromoLink.
 */
fun CampaignModel.toPromoLinkCampaign(): Campaign {
    val promotedLink = info?.promotedLink
    if (promotedLink == null || toCreative() == null) return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return PromoCampaign(type!!, toCampaignInfo(), toCreative()!!, PromoLink(promotedLink))
}

fun CampaignModel.toPromoCampaign(): Campaign {
    // A null from toPromoApp makes the whole campaign unsupported.
    val promoApp = info?.application?.toPromoApp()
    if (promoApp == null || toCreative() == null) return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return PromoCampaign(type!!, toCampaignInfo(), toCreative()!!, promoApp)
}

/**
 * ltoTag is required and throws when null. Minute values are converted to milliseconds in Long
 * arithmetic, with a missing value counted as zero; for example, durationMinutes 30 gives 30 × 60
 * × 1000 = 1,800,000.
 */
fun CampaignModel.toLtoContext(): LtoContext =
    LtoContext(
        triggers ?: emptyList(),
        spots ?: emptyList(),
        ltoTag!!,
        ltoBadge?.info,
        1L * 60L * 1000L * (durationMinutes ?: 0),
        startsAt,
        endsAt,
        1L * 60L * 1000L * (delayMinutes ?: 0),
        activationLimit,
        appVersionLimit,
        finishAt,
        timezone,
        activationPeriod,
        stopOfferOnPurchase
    )

/**
 * LTO counterpart of toPromoLinkCampaign, with the same checks.
 */
fun CampaignModel.toLtoPromoLinkCampaign(): Campaign {
    val promotedLink = info?.promotedLink
    if (promotedLink == null || toCreative() == null) return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return LtoPromoCampaign(type!!, toCampaignInfo(), toCreative()!!, PromoLink(promotedLink), toLtoContext())
}

/**
 * LTO counterpart of toPromoCampaign, with the same checks.
 */
fun CampaignModel.toLtoPromoCampaign(): Campaign {
    val promoApp = info?.application?.toPromoApp()
    if (promoApp == null || toCreative() == null) return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return LtoPromoCampaign(type!!, toCampaignInfo(), toCreative()!!, promoApp, toLtoContext())
}

fun CampaignModel.toLtoInAppCampaign(): Campaign {
    // toLtoContext runs only once a creative exists, so a missing ltoTag throws only on that path.
    toCreative() ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return LtoInAppCampaign(type!!, toCampaignInfo(), toCreative()!!, nestedCampaigns ?: emptyList(), toLtoContext())
}

fun CampaignModel.toLtoSubscriptionCampaign(): Campaign {
    // Requires a CustomCreative, like toSubscriptionCampaign.
    val creative = toCreative() as? CustomCreative
        ?: return UnsupportedCampaign(CampaignType.UNSUPPORTED, toCampaignInfo())
    return LtoSubscriptionCampaign(type!!, toCampaignInfo(), creative, nestedCampaigns ?: emptyList(), toLtoContext())
}
