/*
 * Turns an app event into whatever campaign Gandalf picks for it and shows that campaign.
 * showCampaign looks up a campaign by the event's analytics name, then routes it by type:
 * interstitials go to SplashAdPresenter, rate-review prompts to a system alert, promos to
 * PopupPresenter and rewarded videos to RewardedVideoPresenter. Impressions and clicks are
 * reported back to Gandalf as the user sees and taps each UI. Every dialog is built on
 * router.activity, so that activity must be live when a campaign is shown.
 */
package com.obnenor.colorbook.common.campaigns

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.obnenor.advertizer.Advertizer
import com.obnenor.gandalf.Gandalf
import com.obnenor.gandalf.crosspromo.CrossPromoTracker
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.InterstitialCampaign
import com.obnenor.gandalf.model.PromoApp
import com.obnenor.gandalf.model.PromoCampaign
import com.obnenor.gandalf.model.PromoLink
import com.obnenor.gandalf.model.RateReviewCampaign
import com.obnenor.gandalf.model.RewardedVideoCampaign
import com.obnenor.gandalf.model.internal.Splashscreen
import com.obnenor.gandalf.model.internal.SystemAlertCreative

import analytics.CampaignController

import app.alerts.CampaignListener
import app.alerts.PopupPresenter

import app.billing3.SubscriptionManager

import app.repository2.PreferencesStore

import app.share.MainRouter

import app.splash.SessionEventType
import app.splash.SplashAdPresenter

import app.video2.FirstRunState

import com.obnenor.colorbook.common.utils.extensions.navigateToMarket
import com.obnenor.colorbook.common.utils.extensions.openUrl

import timber.log.Timber

class CampaignPresenter constructor(
    private val router: MainRouter,
    advertizer: Advertizer,
    purchaseController: SubscriptionManager,
    private val interPresenter: SplashAdPresenter,
    private val rateReviewManager: FirstRunState,
    private val gandalf: Gandalf,
    private val generalRepository: PreferencesStore,
    gandalfAnalytics: CampaignController,
    private val rewardedVideoPresenter: RewardedVideoPresenter
) {

    /**
     * Created on the first promo campaign and reused for later ones.
     */
    private val simpleCampaignPresenter: PopupPresenter by lazy { PopupPresenter() }

    /**
     * Maps campaign events to the session event types the interstitial presenter expects. Only the
     * artwork open, close, completed and animation events have a match, so for example
     * BOOSTER_USED or any reward event yields UNDEFINED.
     */
    private fun toAnalyticsType(event: CampaignEvent): SessionEventType {
        return when (event) {
            CampaignEvent.ART_OPEN -> SessionEventType.ARTWORK_OPEN
            CampaignEvent.ART_CLOSE -> SessionEventType.ARTWORK_CLOSE
            CampaignEvent.ART_COMPLETED -> SessionEventType.ARTWORK_COMPLETED
            CampaignEvent.ANIMATION -> SessionEventType.ANIMATION
            else -> SessionEventType.UNDEFINED
        }
    }

    /**
     * params go to Gandalf to narrow the campaign choice. viewParams are passed on only for
     * rewarded-video campaigns, which read the reward and picture keys from them.
     */
    fun showCampaign(event: CampaignEvent, params: Map<String, Any>? = null, viewParams: Map<String, Any>? = null) {
        val campaign = gandalf.findCampaign(event.analyticsName, params)

        when {
            campaign is InterstitialCampaign -> {
                presentInterstitial(event, campaign.splash)
            }
            campaign is RateReviewCampaign -> {
                presentRateReview(campaign.creative)
            }
            campaign is PromoCampaign -> {
                presentPromoCampaign(campaign, event)
            }
            campaign is RewardedVideoCampaign -> {
                rewardedVideoPresenter.presentCampaign(campaign, event, viewParams)
            }
            // A null result means no campaign matched, and nothing happens. Only a non-null
            // campaign of another type is logged.
            campaign != null -> {
                Timber.i("Unsupported campaign type for event: ${event.analyticsName}")
            }
        }
    }

    fun dispatchEvent(event: CampaignPlacement) {
        // The lookup records the placement and keeps its campaign, to which ad impressions count.
        gandalf.findCampaign(event.analyticsName)
    }

    private fun presentPromoCampaign(campaign: PromoCampaign, event: CampaignEvent) {
        // The listener reports shown and clicked to Gandalf and ignores the hidden, action and
        // dismiss callbacks. The last lambda handles the link the user picked: an app link goes
        // through cross-promo tracking, and a plain link is opened with openUrl.
        simpleCampaignPresenter.showPromoCampaign(router.activity, campaign, null, object: CampaignListener {
            override fun onCampaignShown(campaignType: CampaignType) {
                gandalf.trackImpression(campaignType)
            }

            override fun onCampaignHidden(campaignType: CampaignType) {}

            override fun onCampaignClicked(campaignType: CampaignType) {
                gandalf.trackClick(campaignType)
            }

            override fun onCampaignAction(campaignType: CampaignType, reason: String) {}

            override fun onCampaignsDismissed() {}

        }, {  link ->
            when(link) {
                is PromoApp -> {
                    sendCrossPromo(router.activity, campaign, event, link)
                }
                is PromoLink -> {
                    router.activity.openUrl(link.url)
                }
            }
        })
    }

    private fun presentInterstitial(event: CampaignEvent, splashscreen: Splashscreen) {
        interPresenter.requestAd(toAnalyticsType(event), splashscreen)
    }

    private fun presentRateReview(creative: SystemAlertCreative) {
        // The prompt is offered only while FirstRunState reports a first run. Only the positive
        // button calls markFirstRunDone, so closing with the negative button leaves that check
        // passing for a later event.
        if (!rateReviewManager.isFirstRun()) {
            return
        }

        // The impression is counted before the dialog is built, so it is recorded even if the user
        // then closes the alert.
        gandalf.trackImpression(CampaignType.RATE_REVIEW)
        showSystemAlert(creative, {
            rateReviewManager.markFirstRunDone()
            gandalf.trackClick(CampaignType.RATE_REVIEW)
            router.activity.navigateToMarket("com.obnenor.colorbook")
        })
    }

    private fun sendCrossPromo(context: Context, campaign: PromoCampaign, event: CampaignEvent, app: PromoApp) {
        // Gandalf builds an impression for this campaign and event name. It is handed to
        // CrossPromoTracker together with the target package, the campaign name and the stored
        // client id.
        val impression = gandalf.createImpression(campaign, event.analyticsName)

        CrossPromoTracker.trackCrossPromo(
                context,
                app.packageName,
                campaign.name,
                generalRepository.clientId.get(),
                impression
        )
    }

    private fun showSystemAlert(creative: SystemAlertCreative, action: () -> Unit) {
        AlertDialog.Builder(router.activity).apply {
            creative.title?.let { title ->
                setTitle(title)
            }

            setMessage(creative.message)

            setPositiveButton(creative.actionBtn) { _, _ ->
                action.invoke()
            }

            setNegativeButton(creative.closeBtn) {di, _ ->
                di.dismiss()
            }

            // With cancel disabled, back presses and outside taps do not close the alert; the user
            // must pick either the action button or the close button.
            setCancelable(false)
            show()
        }
    }
}
