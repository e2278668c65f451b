/*
 * Drives the promo-card carousel by loading cards into the view and reloading them when a promoted
 * app package is added or removed. It also turns a daily-art reward into an unlocked, opened
 * artwork. onViewCreated starts the card subscription, registers the package receiver and
 * subscribes to rewards and ad states. onDestroy disposes the card subscription, unregisters the
 * receiver and cancels the ad controller. requestDailyArtReward stores the artwork id that a later
 * reward acts on.
 */
package com.obnenor.colorbook.gallery.promo.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import analytics.AnalyticsTracker
import app.catalog.AppFamily
import com.obnenor.advertizer.Advertizer
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ads.AdState
import com.obnenor.colorbook.common.ads.DailyPicReward
import com.obnenor.colorbook.common.ads.RewardedAdController
import com.obnenor.colorbook.common.campaigns.CampaignEvent
import com.obnenor.colorbook.common.campaigns.CampaignPresenter
import com.obnenor.gandalf.crosspromo.CrossPromoTracker
import dratelix.DrateLixManager
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import promo.PromoCardProvider
import app.repository2.PreferencesStore
import app.share.AdventureArguments
import app.share.ArtworkArguments
import app.share.Screen
import timber.log.Timber

class PromoCardsPresenter @Inject constructor(
        private val promoCardsRepository: PromoCardProvider,
        private val drateLixRepository: DrateLixManager,
        private val generalRepository: PreferencesStore,
        analytics: AnalyticsTracker,
        advertizer: Advertizer,
        private val campaignsPresenter: CampaignPresenter,
        private val rewardedVideoManager: RewardedAdController) : BasePromoCardsPresenter() {
    /**
     * Kept outside the composite disposable so each reload can dispose just the previous card
     * subscription.
     */
    private var cardsDisposable: Disposable? = null
    private val installReceiver = PackageInstallReceiver()

    /**
     * Set by requestDailyArtReward; a DailyPicReward does nothing while this is null.
     */
    private var pendingArtworkId: String? = null

    private fun observeRewards() {
        rewardedVideoManager.observeReward(DailyPicReward::class)
                .map { it as DailyPicReward }
                .subscribeBy(onError = Timber::e) {
                    // On a reward, unlocks the pending artwork, clears the controller, opens that
                    // artwork and resumes swiping.
                    pendingArtworkId?.let { id ->
                        drateLixRepository.unlockDrateLix(id)
                        rewardedVideoManager.clear()
                        router.pushScreen(Screen.ARTWORK_SCENE, ArtworkArguments.createArgs(id))
                        view.scheduleSwipe()
                    }
                }.addTo(getCompositeDisposable())

        // Swiping stays disabled while an ad is Loading; any other state schedules it again.
        rewardedVideoManager.observeState()
                .subscribeBy { adState ->
                    if (adState.code == AdState.Loading) {
                        view.disableSwipe()
                    } else {
                        view.scheduleSwipe()
                    }
                }.addTo(getCompositeDisposable())
    }

    private fun loadPromoCards() {
        // Dropping the old subscription keeps repeated reloads from package broadcasts from
        // stacking subscriptions.
        cardsDisposable?.dispose()
        cardsDisposable = promoCardsRepository.observePromoCards()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cards -> view.onCardsLoaded(cards) }) { t ->
                    Timber.w("Failed to load promo cards. " + t.message)
                }
    }

    /**
     * Shows the reward campaign, then remembers the id so the reward observer knows which artwork
     * to unlock and open.
     */
    fun requestDailyArtReward(id: String) {
        campaignsPresenter.showCampaign(CampaignEvent.DAILY_ART_REWARD,
                viewParams = mapOf("ARG_REWARD_TYPE" to DailyPicReward()))
        pendingArtworkId = id
    }

    // Reloads the cards when one of the promoted apps is installed or removed.
    inner class PackageInstallReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Package broadcasts carry a package: URI whose scheme-specific part is the package
            // name; only AppFamily package names trigger a reload.
            if (AppFamily.values().map { it.packageName }.contains(intent.data?.encodedSchemeSpecificPart))
                loadPromoCards()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cardsDisposable?.dispose()
        // Pairs with the registration in onViewCreated, so onDestroy expects onViewCreated to have
        // run first.
        view.ctx.unregisterReceiver(installReceiver)
        rewardedVideoManager.cancel()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        loadPromoCards()
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            // Package broadcasts carry a data URI, so the filter must name the package scheme to
            // match them.
            addDataScheme("package")
        }

        view.ctx.registerReceiver(installReceiver, intentFilter)
        observeRewards()
    }

    fun openPromoApp(packageName: String) {
        // The tracker receives this label with the promoted package name and the stored client id.
        val source = "Promo Card from ${getString2(R.string.app_name)}"
        CrossPromoTracker.trackCrossPromo(view.ctx, packageName, source, generalRepository.clientId.get())
    }

    fun logAdventureClick(adventure: String) {
        router.pushScreen(Screen.ADVENTURE, AdventureArguments.createArgs(adventure))
    }

    fun reloadRewardedVideo() {
        rewardedVideoManager.cancel()
    }
}
