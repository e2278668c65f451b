/*
 * Presents rewarded-video campaigns chosen by Gandalf. presentCampaign takes the campaign's first
 * product and dispatches on the creative type. For a no-UI creative it records the campaign with
 * CampaignController, asks RewardedAdController for the reward, and subscribes to both the reward
 * stream and the ad state stream. A granted picture-unlock reward unlocks the artwork named in
 * viewParams, while state changes show or hide a loading dialog on the current activity. Both held
 * subscriptions are replaced on each new request, so only the latest request drives the dialog and
 * the unlock.
 */
package com.obnenor.colorbook.common.campaigns

import android.annotation.SuppressLint

import androidx.appcompat.app.AppCompatActivity

import com.obnenor.colorbook.common.ads.AdState
import com.obnenor.colorbook.common.ads.AdsFailure
import com.obnenor.colorbook.common.ads.Reward
import com.obnenor.colorbook.common.ads.RewardedAdController
import com.obnenor.colorbook.common.ads.RewardedProduct
import com.obnenor.colorbook.common.ads.UnlockPictureReward
import com.obnenor.colorbook.common.di.scope.ActivityDepended
import com.obnenor.colorbook.common.ui.dialog.reward.LoadRewardedVideoDialog
import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay
import com.obnenor.colorbook.common.utils.extensions.toRewardedProduct
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.RewardedVideoCampaign
import com.obnenor.gandalf.model.internal.CustomCreative
import com.obnenor.gandalf.model.internal.ImageCreative
import com.obnenor.gandalf.model.internal.NoUiCreative

import analytics.CampaignController

import app.alerts.PopupPresenter

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import timber.log.Timber

import javax.inject.Inject

class RewardedVideoPresenter @Inject constructor(
        private val rewardedVideoManager: RewardedAdController,
        private val gandalfAnalytics: CampaignController,
        private val simpleCampaignPresenter: PopupPresenter,
        private val unlockPictureHelper: ArtworkUnlockRelay
) : ActivityDepended() {

    /**
     * Subscription to granted rewards; it is disposed and replaced whenever a new no-UI campaign
     * is presented.
     */
    private var rewardGrantDisposable: Disposable? = null
    /**
     * Subscription to the ad loading state that drives the loading dialog; it is replaced the same
     * way.
     */
    private var rewardRequestStateDisposable: Disposable? = null

    @SuppressLint("CheckResult")
    override fun init(activity: AppCompatActivity) {
        super.init(activity)
    }

    fun presentCampaign(campaign: RewardedVideoCampaign, event: CampaignEvent, viewParams: Map<String, Any>? = null) {
        // Only the first product of the campaign counts. A campaign with no products, or whose
        // first product does not convert, is logged and skipped.
        val product = campaign.products.firstOrNull()?.toRewardedProduct()

        if (product == null) {
            Timber.w(
                "Can't present reward campaign. Product was not found: " +
                        "campaign=${campaign.name}"
            )
            return
        }

        val creative = campaign.creative
        when (creative) {
            is CustomCreative -> {
                presentCustomScreenCreative(event, creative, campaign, product, viewParams)
            }
            is NoUiCreative -> {
                presentNoUiCreative(campaign.name, product, event, viewParams)
            }
            is ImageCreative -> {
                presentImageCreative(campaign, product, event, viewParams)
            }
            else -> Timber.w(
                "Can't present rewarded campaign: ${campaign.name}. " +
                        "Unsupported creative type: ${campaign.creative}"
            )
        }
    }

    private fun presentCustomScreenCreative(
            event: CampaignEvent,
            creative: CustomCreative,
            campaign: RewardedVideoCampaign,
            product: RewardedProduct,
            viewParams: Map<String, Any>?
    ) {

    }

    private fun presentImageCreative(campaign: RewardedVideoCampaign, product: RewardedProduct, event: CampaignEvent, viewParams: Map<String, Any>?) {

    }

    private fun presentNoUiCreative(campaignName: String, product: RewardedProduct, event: CampaignEvent, viewParams: Map<String, Any>?) {
        // viewParams must carry a Reward under ARG_REWARD_TYPE. If that value is absent or of
        // another type, the campaign is logged and not handled.
        val reward = viewParams?.get("ARG_REWARD_TYPE") as? Reward

        if (reward == null) {
            Timber.w("Can't handle reward campaign: $campaignName. Reward type was no present.")
            return
        }

        val campaignType = CampaignType.REWARDED_VIDEO
        // Any earlier rewarded-video campaign is cancelled before this one is recorded as
        // completed for the product id.
        gandalfAnalytics.cancelCampaign(campaignType)
        gandalfAnalytics.completeProductCampaign(campaignType, product.getId())

        // Disposing first keeps a previous request's subscription from also unlocking a picture
        // when this reward arrives.
        rewardGrantDisposable?.dispose()
        rewardedVideoManager.requestReward(reward, product.getId(), event)
        // Each emitted reward clears the controller. If the reward is an UnlockPictureReward and
        // viewParams hold a String under ARG_PICTURE_ID, that artwork is unlocked; otherwise
        // nothing is unlocked. Errors are only logged.
        rewardGrantDisposable = rewardedVideoManager.observeReward(UnlockPictureReward::class)
                .subscribeBy(onError = { Timber.e(it) }, onNext = {
                    rewardedVideoManager.clear()

                    (it as? UnlockPictureReward)?.let {
                        (viewParams?.get("ARG_PICTURE_ID") as? String)?.let {
                            unlockPictureHelper.unlockArtwork(it)
                        }
                    }
                })


        rewardRequestStateDisposable?.dispose()
        // An error leaves the dialog open to show it; any other state but Loading hides the dialog.
        rewardRequestStateDisposable = rewardedVideoManager.observeState()
                .subscribeBy(onNext = {
                    when (it.code) {
                        AdState.Loading -> {
                            showRewardVideoLoading()
                        }
                        AdState.Error -> {
                        }
                        else -> {
                            hideRewardVideoLoading()
                        }
                    }
                })
    }

    private fun showUnlockPictureRewardPopup(campaignName: String, product: RewardedProduct, event: CampaignEvent, viewParams: Map<String, Any>?) {

    }

    companion object {
        const val ARG_VIDEO_REWARD = "ARG_VIDEO_REWARD"
    }


    private fun loadRewardVideo(event: CampaignEvent, reward: Reward, productId: String) {

    }


    private fun showRewardVideoLoading() {
        // If there is no activity or fragment manager at this moment, no loading dialog is shown.
        activity?.supportFragmentManager?.let {
            LoadRewardedVideoDialog.show(it)
        }
    }

    private fun hideRewardVideoLoading() {
        // Skipped in the same way when there is no activity or fragment manager.
        activity?.supportFragmentManager?.let {
            LoadRewardedVideoDialog.dismiss(it)
        }
    }

    private fun showRewardVideoError(error: AdsFailure) {

    }
}
