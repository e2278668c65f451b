/*
 * Presents the user's finished artworks. When the view is created, it combines the repository's
 * ready-artwork stream with the subscription state. It turns each artwork into a card and shows
 * either the list or, when there are none, a daily-pic view or an empty view. openDailyPicCampaign
 * records the daily item's id in artworkId. The reward subscription later reads that field to
 * unlock the item and open its scene once a MyArtworksDailyReward arrives. Ad state updates hide
 * the play button progress and surface load errors. Subscriptions go into the composite
 * disposable, and onDestroy also cancels the rewarded ad controller.
 */
package com.obnenor.colorbook.myartworks

import analytics.AnalyticsTracker
import app.artwork.ArtworkMeta
import app.artwork2.ArtworkCardItem
import app.artwork2.ArtworkLockState
import app.billing3.SubscriptionManager
import app.repository2.ArtworkRepository
import app.share.ArtworkArguments
import app.share.Screen
import com.obnenor.advertizer.Advertizer
import com.obnenor.colorbook.common.ads.AdState
import com.obnenor.colorbook.common.ads.MyArtworksDailyReward
import com.obnenor.colorbook.common.ads.RewardedAdController
import com.obnenor.colorbook.common.ads.error
import com.obnenor.colorbook.common.campaigns.CampaignEvent
import com.obnenor.colorbook.common.campaigns.CampaignPresenter
import dratelix.DrateLixManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import javax.inject.Inject

class MyArtworksPresenter @Inject constructor (
        private val artworkRepository: ArtworkRepository,
        private val dailyPicRepository: DrateLixManager,
        private val purchaseController: SubscriptionManager,
        private val analytics: AnalyticsTracker,
        advertizer: Advertizer,
        private val campaignsPresenter: CampaignPresenter,
        private val rewardedVideoManager: RewardedAdController
) : MyArtworksBasePresenter(){
    /**
     * Set only by openDailyPicCampaign and read when a daily reward arrives. It stays null until a
     * campaign has been opened, so earlier rewards are dropped, and it keeps its value after an
     * unlock.
     */
    private var artworkId: String? = null

    override fun onDestroy() {
        super.onDestroy()
        // Stops rewarded ad work through the controller in addition to the disposables cleared by
        // the base class.
        rewardedVideoManager.cancel()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // combineLatest emits only after both sources have emitted once, then again whenever
        // either changes. For example, an empty list first shows the daily-pic view to a
        // non-subscriber and switches to the empty view once the subscription flag turns true.
        Observables.combineLatest(loadArtworkCards(), purchaseController.observeSubscribed())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({onArtworksLoaded(it)}, {onLoadError(it)})
                .addTo(getCompositeDisposable())

        this.subscribeRewards()
    }

    fun onArtworkClick(item: ArtworkCardItem) {
        // Enabled cards open the share screen and all others open the artwork scene, both keyed by
        // the card's meta id.
        if (item.isEnabled) {
            router.pushScreen(Screen.SHARE, ArtworkArguments.createArgs(item.meta.id))
        } else {
            router.pushScreen(Screen.ARTWORK_SCENE, ArtworkArguments.createArgs(item.meta.id))
        }
    }

    fun openDailyPicCampaign() {
        // Does nothing when there is no daily pic; otherwise the campaign is requested and the id
        // is stored for the reward handler.
        dailyPicRepository.getDrateLix()?.let {
            val args =  mapOf(
                    "ARG_REWARD_TYPE" to MyArtworksDailyReward()
            )
            campaignsPresenter.showCampaign(CampaignEvent.MY_ARTWORKS_DAILY_ART_REWARD, viewParams = args)
            artworkId = it.id
        }
    }

    /**
     * Resets the artwork off the main thread, then tracks the event and reopens its scene on the
     * main thread; on error it only logs, so no navigation happens.
     */
    fun cleanUsedArtwork(id: String) {
        artworkRepository.resetArtwork(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy( onError = { Timber.e(it) }, onComplete = {
                analytics.trackNamedEvent("Gallery Clean Used")
                router.pushScreen(Screen.ARTWORK_SCENE, ArtworkArguments.createArgs(id))
            })
            .addTo(getCompositeDisposable())
    }

    private fun updateEmptyView2(subscribed: Boolean) {
        // The daily-pic view is shown only to non-subscribers while a pic is available;
        // subscribers, or cases with no pic, get the plain empty view.
        if (!subscribed && dailyPicRepository.isDrateLixAvailable()) {
            view.showDrateLixView()
            // If getDrateLix returns null here, the daily view stays shown without being filled
            // in.
            dailyPicRepository.getDrateLix()?.let(view::updateDrateLix)
        } else {
            view.showEmptyView()
        }
    }

    private fun loadArtworkCards() = artworkRepository.loadReadyArtworks()
        .map(this::toArtworkCards)

    private fun toArtworkCards(list: List<ArtworkMeta>): List<ArtworkCardItem> {
        // Every card is built as UNLOCKED, whatever its meta holds.
        return list.map { ArtworkCardItem(it, ArtworkLockState.UNLOCKED) }
    }

    private fun subscribeRewards() {
        // Only MyArtworksDailyReward is requested, so the cast below is expected to hold; a
        // failing cast would end this stream through onError.
        rewardedVideoManager.observeReward(MyArtworksDailyReward::class)
                .map{ reward ->
                    reward as MyArtworksDailyReward
                }.subscribeBy (
                        onError = {Timber.e(it)},
                        onNext = {
                            artworkId?.let {
                                dailyPicRepository.unlockDrateLix(it)
                                rewardedVideoManager.clear()
                                view.hidePlayButtonProgress()
                                router.pushScreen(Screen.ARTWORK_SCENE, ArtworkArguments.createArgs(it))
                            }
                        }
                ).addTo(getCompositeDisposable())
        rewardedVideoManager.observeState().subscribeBy (
                onNext = {
                    when(it.code) {
                        AdState.Loading -> return@subscribeBy
                        AdState.Error -> {
                            view.hidePlayButtonProgress()
                            it.error?.let {view.showLoadingRewardErrorDialog(it)}
                            return@subscribeBy
                        }
                        else -> view.hidePlayButtonProgress()
                    }
                }
        ).addTo(getCompositeDisposable())
    }

    private fun onArtworksLoaded(pair: Pair<List<ArtworkCardItem>, Boolean>) {
        // The first value is the card list and the second is the subscription flag from
        // combineLatest.
        val items = pair.first
        if (items.isEmpty()) {
            updateEmptyView2(pair.second)
        } else {
            (view as MyArtworksView).updateArtworksList(items)
        }
    }

    /**
     * Only logged; after an error the combined stream is terminated, so no further list updates
     * arrive.
     */
    private fun onLoadError(e: Throwable) {
        Timber.e(e, "Can't load artwork cards")
    }

}
