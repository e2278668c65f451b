/*
 * Singleton that forwards campaign and ad lifecycle calls to the injected Gandalf instance, with
 * each method mapping to exactly one Gandalf tracking call. The banner and rewarded-video methods
 * fix the CampaignType, while the others take it from the caller.
 */
package analytics

import com.obnenor.gandalf.Gandalf
import com.obnenor.gandalf.model.CampaignType
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CampaignController @Inject constructor(private val gandalf: Gandalf) {

    fun triggerCampaign(type: CampaignType, data: Map<String, Any>) {
        with(gandalf) {
            trackAdsImpression(type, data)
        }
    }

    fun requestBanner() {
        with(gandalf) {
            trackAdsClick(CampaignType.BANNER)
        }
    }

    fun cancelBanner(reason: String) {
        with(gandalf) {
            trackImpressionFailed(CampaignType.BANNER, reason)
        }
    }

    /**
     * This reports through trackImpression with no reason, whereas cancelCampaignWithReason
     * reports through trackImpressionFailed with the given reason.
     */
    fun cancelCampaign(campaignType: CampaignType) {
        with(gandalf) {
            trackImpression(campaignType)
        }
    }

    fun cancelCampaignWithReason(type: CampaignType, reason: String) {
        with(gandalf) {
            trackImpressionFailed(type, reason)
        }
    }

    fun completeProductCampaign(type: CampaignType, productId: String) {
        with(gandalf) {
            trackClickForProduct(type, productId)
        }
    }

    fun requestRewardedVideo(productId: String) {
        with(gandalf) {
            trackAdsClickForProduct(CampaignType.REWARDED_VIDEO, productId)
        }
    }

}
