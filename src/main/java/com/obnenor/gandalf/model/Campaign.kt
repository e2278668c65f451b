package com.obnenor.gandalf.model

import mapper.toCampaign
import mapper.toCampaignInfo
import mapper.toInAppCampaign
import mapper.toInterstitialCampaign
import mapper.toLtoInAppCampaign
import mapper.toLtoPromoCampaign
import mapper.toLtoPromoLinkCampaign
import mapper.toLtoSubscriptionCampaign
import mapper.toMultiSubscriptionCampaign
import mapper.toNotificationCampaign
import mapper.toPromoCampaign
import mapper.toPromoLinkCampaign
import mapper.toRateReviewCampaign
import mapper.toRewardedVideoCampaign
import mapper.toSubscriptionCampaign

abstract class Campaign(override val info: CampaignInfo, val type: CampaignType) : ICampaign {

    val name get() = info.name

    /**
     * Null unless a subclass overrides it, as BaseInAppCampaign does.
     */
    internal open val childCampaigns: List<ChildCampaign>? = null

    companion object {
        /**
         * The when must cover every CampaignType, so adding an enum value requires adding a
         * mapping here.
         */
        fun createFromModel(model: CampaignModel): Campaign = when (model.type) {
            CampaignType.INTERSTITIAL -> model.toInterstitialCampaign()
            CampaignType.RATE_REVIEW -> model.toRateReviewCampaign()
            CampaignType.NOTIFICATION -> model.toNotificationCampaign()
            CampaignType.SUBSCRIPTION -> model.toSubscriptionCampaign()
            CampaignType.MULTI_SUBSCRIPTION -> model.toMultiSubscriptionCampaign()
            CampaignType.INAPP -> model.toInAppCampaign()
            CampaignType.CROSS_PROMO -> model.toPromoCampaign()
            CampaignType.EXTERNAL -> model.toPromoLinkCampaign()
            // BANNER uses the generic mapper rather than a type-specific one.
            CampaignType.BANNER -> model.toCampaign()
            CampaignType.LTO_INAPP -> model.toLtoInAppCampaign()
            CampaignType.LTO_SUBSCRIPTION -> model.toLtoSubscriptionCampaign()
            CampaignType.LTO_EXTERNAL -> model.toLtoPromoLinkCampaign()
            CampaignType.LTO_CROSS_PROMO -> model.toLtoPromoCampaign()
            CampaignType.REWARDED_VIDEO -> model.toRewardedVideoCampaign()
            // A missing type is treated as UNSUPPORTED, so callers never get a null result.
            CampaignType.UNSUPPORTED, null -> UnsupportedCampaign(CampaignType.UNSUPPORTED, model.toCampaignInfo())
        }
    }
}
