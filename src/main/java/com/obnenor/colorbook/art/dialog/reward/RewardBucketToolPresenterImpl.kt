/*
 * Presenter for the bucket-tool reward dialog. Once the view is created it subscribes to two
 * rewarded-ad streams. Each reward event adds the configured charge count to the bucket store and
 * closes the dialog, and each ad state shows the progress, error or start view. Both subscriptions
 * are held in the base composite disposable, and onDestroy cancels the ad controller.
 */
package com.obnenor.colorbook.art.dialog.reward

import app.bucket.BucketManager
import analytics.AnalyticsTracker
import com.obnenor.advertizer.Advertizer
import com.obnenor.colorbook.common.ads.AdState
import com.obnenor.colorbook.common.ads.BucketToolReward
import com.obnenor.colorbook.common.ads.RewardedAdController
import com.obnenor.colorbook.common.ads.error
import com.obnenor.colorbook.common.ads.toStringResId
import com.obnenor.colorbook.common.campaigns.CampaignEvent
import com.obnenor.colorbook.common.campaigns.CampaignPresenter
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import timber.log.Timber

class RewardBucketToolPresenterImpl @Inject constructor(
    private val bucketToolRepository: BucketManager,
    private val firebaseRemoteConfig: RemoteConfigManager,
    advertizer: Advertizer,
    analytics: AnalyticsTracker,
    private val campaignsPresenter: CampaignPresenter,
    private val rewardedVideoManager: RewardedAdController
) : RewardBucketToolPresenter() {

    /**
     * This is a getter, so every read reflects the current remote config; for example, 3 gives
     * rewardText "+3".
     */
    private val rewardAmount get() = firebaseRemoteConfig.getBucketToolChargesPerReward().toInt()
    val rewardText get() = String.format("+%d", rewardAmount)

    override fun onViewCreated() {
        super.onViewCreated()
        observeReward()
    }

    private fun observeReward() {
        rewardedVideoManager
            .observeReward(BucketToolReward::class)
            .map { it as BucketToolReward }
            .subscribeBy(onError = Timber::e, onNext = {
                bucketToolRepository.addBuckets(rewardAmount)
                view.closeDialog()
            }).addTo(getCompositeDisposable())

        rewardedVideoManager
            .observeState().subscribeBy(onNext = {
                when (it.code) {
                    AdState.Loading -> view.showProgress()
                    // An error state with a null error changes nothing, so the previous view state
                    // stays.
                    AdState.Error -> it.error?.let { error -> view.showErrorMessage(error.toStringResId()) }
                    else -> view.showStartView()
                }
            }).addTo(getCompositeDisposable())
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedVideoManager.cancel()
    }

    fun openCampaign() {
        // The campaign receives a fresh BucketToolReward under ARG_REWARD_TYPE.
        val data = mapOf("ARG_REWARD_TYPE" to BucketToolReward())
        campaignsPresenter.showCampaign(CampaignEvent.BUCKET_TOOL_REWARD, viewParams = data)
    }
}
