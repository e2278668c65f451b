/*
 * Drives the adventure gallery screen. It combines the repository's adventure stream with the
 * subscription stream and turns each emission into card items with a lock state. It then hands
 * those cards to the view on the main thread. A click on a card opens an artwork, starts a reward
 * campaign, hides the card, or shows a prompt. The adventure field is assigned only inside the
 * combined stream, so isRewardRequired, refreshItems and the subscriber branch of onItemClicked
 * need that stream to have emitted first. adventureId keeps the last clicked card so that a reward
 * granted later hides that card.
 */
package com.obnenor.colorbook.adventures.ui

import adventure2.Adventure
import adventure2.AdventureCardItem
import adventure2.AdventureState
import analytics.AnalyticsTracker
import app.artwork.ArtworkMeta
import app.billing3.SubscriptionManager
import com.obnenor.advertizer.Advertizer
import com.obnenor.colorbook.common.ads.AdState
import com.obnenor.colorbook.common.ads.AdventureReward
import com.obnenor.colorbook.common.ads.Reward
import com.obnenor.colorbook.common.ads.RewardedAdController
import com.obnenor.colorbook.common.ads.error
import com.obnenor.colorbook.common.campaigns.CampaignEvent
import com.obnenor.colorbook.common.campaigns.CampaignPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import app.repository.PictureRepository
import app.share.ArtworkArguments
import app.share.Screen
import timber.log.Timber
import javax.inject.Inject

/**
 * UI logic. Adventure gallery screen.
 */
class AdventureGalleryPresenter @Inject constructor(
    private val adventureRepository: PictureRepository,
    advertizer: Advertizer,
    analytics: AnalyticsTracker,
    private val purchaseController: SubscriptionManager,
    private val campaignsPresenter: CampaignPresenter,
    private val rewardedVideoManager: RewardedAdController
) : PopupCallback() {

    /**
     * Id of the most recently clicked card; it stays null until the first click, and a reward
     * arriving before then hides nothing.
     */
    private var adventureId: String? = null
    private lateinit var adventure: Adventure

    private fun publishItems(items: List<AdventureCardItem>) {
        view.updateAdventureItems(items)
    }

    private fun logLoadError(e: Throwable) {
        Timber.e(e, "Can't load artwork cards")
    }

    private fun openArtwork(artwork: ArtworkMeta) {
        // Finished artworks go to the share screen and unfinished ones to the coloring scene, each
        // with the same id arguments.
        if (artwork.isComplete()) {
            router.pushScreen(Screen.SHARE, ArtworkArguments.createArgs(artwork.id))
        } else {
            router.pushScreen(Screen.ARTWORK_SCENE, ArtworkArguments.createArgs(artwork.id))
        }
    }

    /**
     * State logic:
     * unlocked cards stay unlocked; for subscribers or premium-unlocked adventures every other card is available;
     * otherwise only the card at minIndex can be available (or available soon before nextUnlockTime), the rest are unavailable
     */
    private fun buildAdventureCardsList2(
        adventure: Adventure,
        isSubscribed: Boolean = purchaseController.isSubscribed()
    ): List<AdventureCardItem> {

        // Stream emissions pass the emitted subscription flag, while refreshItems falls back to
        // the default, which reads the current status.
        val result = mutableListOf<AdventureCardItem>()
        adventure.items.forEachIndexed { index, artworkMeta ->
            val state = when {
                artworkMeta.isUnlocked -> AdventureState.UNLOCKED
                isSubscribed -> AdventureState.AVAILABLE
                adventure.premiumUnlock -> AdventureState.AVAILABLE
                adventure.minIndex != index -> AdventureState.UNAVAILABLE
                System.currentTimeMillis() > adventure.nextUnlockTime -> AdventureState.AVAILABLE
                else -> AdventureState.AVAILABLE_SOON
            }

            result.add(
                AdventureCardItem(
                    artworkMeta.id,
                    artworkMeta.index,
                    artworkMeta.artwork,
                    artworkMeta.unlockTimestamp,
                    state
                ).apply {
                    // Every card shows the adventure's shared nextUnlockTime rather than its own
                    // unlockTimestamp.
                    displayTimestamp = adventure.nextUnlockTime
                }
            )
        }

        return result
    }

    /**
     * A reward is needed only when the user is not subscribed, the adventure has no premium unlock
     * and the view's adventure is animated. It reads the lateinit adventure field.
     */
    private fun isRewardRequired() =
        !purchaseController.isSubscribed() && !adventure.premiumUnlock && view.getAdventure().isAnimated

    private fun observeRewards() {
        // Each AdventureReward hides the last clicked card. If the cast in toAdventureReward
        // throws, map turns that into onError, which ends this subscription.
        rewardedVideoManager.observeReward(AdventureReward::class)
            .map(::toAdventureReward)
            .subscribeBy(
                onError = {
                    Timber.e(it)
                },
                onNext = { reward ->
                    adventureId?.let { adventureRepository.hide(it) }
                }
            )
            .addTo(getCompositeDisposable())

        // Loading shows progress and every other state hides it; an error also opens a dialog when
        // it carries a failure.
        rewardedVideoManager.observeState()
            .subscribeBy(
                onNext = {
                    when (it.code) {
                        AdState.Loading -> view.showProgress()
                        AdState.Error -> {
                            view.hideProgress()
                            it.error?.let { reward ->
                                view.showLoadingRewardErrorDialog(reward)
                            }
                        }
                        else -> view.hideProgress()
                    }
                }
            ).addTo(getCompositeDisposable())
    }

    private fun toAdventureReward(reward: Reward): AdventureReward {
        return reward as AdventureReward
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels the rewarded ad controller after the base cleanup has run.
        rewardedVideoManager.cancel()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // combineLatest waits until both sources have emitted once and then rebuilds the whole
        // list whenever either changes. The work subscribes on the io scheduler, and the results
        // arrive on the main thread.
        Observable.combineLatest(
            adventureRepository.observeById(view.getAdventure().id),
            purchaseController.observeSubscribed(),
            BiFunction<Adventure, Boolean, List<AdventureCardItem>> { adventureInfo, isSubscribed ->
                adventure = adventureInfo
                return@BiFunction buildAdventureCardsList2(adventureInfo, isSubscribed)
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::publishItems, ::logLoadError)
            .addTo(getCompositeDisposable())

        observeRewards()
    }

    fun onBackClicked() {
        router.popScreen()
    }

    fun onItemClicked(item: AdventureCardItem){
        // The id is stored before the branch so that a reward granted later can hide this card.
        adventureId = item.id

        // UNAVAILABLE and AVAILABLE_SOON both end in a prompt, and the flag is true only for
        // UNAVAILABLE.
        when (item.state) {
            AdventureState.UNLOCKED -> {
                openArtwork(item.artworkMeta)
            }
            AdventureState.AVAILABLE -> {
                if(isRewardRequired()){
                    campaignsPresenter.showCampaign(
                        CampaignEvent.ADVENTURE_REWARD, viewParams = mapOf("ARG_REWARD_TYPE" to AdventureReward())
                    )
                } else{
                    // With no reward required the card is hidden at once, and subscribers also get
                    // the whole adventure deleted by its id.
                    adventureRepository.hide(item.id)
                    if(purchaseController.isSubscribed()){
                        adventureRepository.delete(adventure.id)
                    }
                }
            }
            else -> view.showPromptDialog(item.state == AdventureState.UNAVAILABLE)
        }
    }

    /**
     * Rebuilds from the last stored adventure at the current time, so a card that was
     * AVAILABLE_SOON can become AVAILABLE.
     */
    fun refreshItems(item: AdventureCardItem) {
        view.updateAdventureItems(
            buildAdventureCardsList2(
                this.adventure
            )
        )
    }
}
