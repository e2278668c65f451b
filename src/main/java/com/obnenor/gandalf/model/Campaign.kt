/*
 * Base type for every campaign, holding its info and type. createFromModel turns a parsed
 * CampaignModel into the matching subclass by picking one of the imported extension converters.
 */
package com.obnenor.gandalf.model

import app.campaign.util.toBannerCampaign
import app.campaign.util.toCampaignInfo
import app.campaign.util.toInAppCampaign
import app.campaign.util.toSplashscreenCampaign
import app.campaign.util.toLtoInAppCampaign
import app.campaign.util.toLtoPromoCampaign
import app.campaign.util.toLtoPromoLinkCampaign
import app.campaign.util.toLtoSubscriptionCampaign
import app.campaign.util.toMultiSubscriptionCampaign
import app.campaign.util.toNotificationCampaign
import app.campaign.util.toPromoCampaign
import app.campaign.util.toPromoLinkCampaign
import app.campaign.util.toRateReviewCampaign
import app.campaign.util.toRewardedVideoCampaign
import app.campaign.util.toSubscriptionCampaign

abstract class Campaign(override val info: CampaignInfo, val type: CampaignType) : ICampaign {

    /**
     * Shortcut to info.name, which campaignBySourceKey also uses to build the source key.
     */
    val name get() = info.name

    /**
     * Null unless a subclass overrides it, as BaseInAppCampaign does with its nested campaigns.
     */
    internal open val childCampaigns: List<ChildCampaign>? = null

    companion object {
        /**
         * Because this when is used as an expression, it must cover every type case, so each new
         * type needs its converter listed here.
         */
        fun createFromModel(model: CampaignModel): Campaign = when (model.type) {
            CampaignType.INTERSTITIAL -> model.toSplashscreenCampaign()
            CampaignType.RATE_REVIEW -> model.toRateReviewCampaign()
            CampaignType.NOTIFICATION -> model.toNotificationCampaign()
            CampaignType.SUBSCRIPTION -> model.toSubscriptionCampaign()
            CampaignType.MULTI_SUBSCRIPTION -> model.toMultiSubscriptionCampaign()
            CampaignType.INAPP -> model.toInAppCampaign()
            CampaignType.CROSS_PROMO -> model.toPromoCampaign()
            CampaignType.EXTERNAL -> model.toPromoLinkCampaign()
            CampaignType.BANNER -> model.toBannerCampaign()
            CampaignType.LTO_INAPP -> model.toLtoInAppCampaign()
            CampaignType.LTO_SUBSCRIPTION -> model.toLtoSubscriptionCampaign()
            CampaignType.LTO_EXTERNAL -> model.toLtoPromoLinkCampaign()
            CampaignType.LTO_CROSS_PROMO -> model.toLtoPromoCampaign()
            CampaignType.REWARDED_VIDEO -> model.toRewardedVideoCampaign()
            // A null type, which Gson gives for a missing or unknown JSON value, also lands here,
            // and the result is always typed UNSUPPORTED.
            CampaignType.UNSUPPORTED, null -> UnsupportedCampaign(CampaignType.UNSUPPORTED, model.toCampaignInfo())
        }
    }
}
