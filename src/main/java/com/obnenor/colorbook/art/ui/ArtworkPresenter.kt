/*
 * Drives an artwork colouring screen. When the view is created, it loads the artwork once from the
 * repository, saves the shape count, and then tracks the open. It also reacts to zoom,
 * subscription and connectivity streams. Colouring a shape does four things in order: it saves
 * progress, records the step, notifies the view, and, once the meta reports completion, shows the
 * completion campaign and pushes the share screen. All subscriptions go into the shared composite
 * disposable; colorShape, colorRemainingShapes and isColorUnlocked do nothing, or return false,
 * until the load callback sets `artwork`.
 */
package com.obnenor.colorbook.art.ui

import analytics.AnalyticsTracker
import analytics.ArtworkAccessType
import analytics.ArtworkShareStatus
import analytics.CampaignController
import analytics.FillMode
import analytics.logBoosterUsed
import app.artwork.Artwork
import app.artwork.ArtworkStatus
import app.billing3.SubscriptionManager
import app.geometry.Shape
import app.network.ConnectivityMonitor
import app.repository2.ArtworkRepository
import app.share.ArtworkArguments
import app.share.Screen
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.common.AdsError
import com.obnenor.advertizer.common.AppAdInfo
import com.obnenor.advertizer.common.AppAdListener
import com.obnenor.colorbook.common.campaigns.CampaignEvent
import com.obnenor.colorbook.common.campaigns.CampaignPlacement
import com.obnenor.colorbook.common.campaigns.CampaignPresenter
import com.obnenor.colorbook.tweak.TweakPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class ArtworkPresenter @Inject constructor(
    private val artworkRepository: ArtworkRepository,
    private val advertizer: Advertizer,
    private val purchaseController: SubscriptionManager,
    private val analytics: AnalyticsTracker,
    private val networkManager: ConnectivityMonitor,
    private val campaignsPresenter: CampaignPresenter,
    private val tweakPreferences: TweakPreferences,
    private val gandalfAnalytics: CampaignController
) : ArtworkSceneBasePresenter() {

    companion object {
        /**
         * Both ends are inclusive, so a scale of 1.5 shows the navigation bar and 1.51 hides it.
         */
        private val NAVIGATION_MIN_SCALE_RANGE = (0.0f..1.5f)
    }

    /**
     * This is assigned only on the main thread, by the first emission in loadArtwork, and stays
     * null if loading fails.
     */
    var artwork: Artwork? = null

    override fun onViewCreated() {
        super.onViewCreated()

        loadArtwork(view.getArtworkId())
        observeScaleChanges()
        setupBanners()

        updateDrawAllButton()
    }

    fun closeArtwork() {
        artwork?.apply {
            // Completion takes precedence, then an empty history means not started; for example,
            // three coloured shapes out of ten give STARTED.
            val properties = mapOf(
                "state" to
                        (if (meta.isComplete()) ArtworkShareStatus.SHARE
                        else if (meta.history.isEmpty()) ArtworkShareStatus.NOT_STARTED
                        else ArtworkShareStatus.STARTED).value
            )
            campaignsPresenter.showCampaign(CampaignEvent.ART_CLOSE, properties)
            analytics.trackArtworkShare(this)
        }
        // The screen is popped even when no artwork loaded; only the campaign and the share
        // tracking are skipped.
        router.popScreen()
    }

    fun colorShape(shape: Shape) {
        artwork?.run {
            artworkRepository.updateArtworkProgress(this, shape.id)
            recordStep(shape.id)
            view.onShapeColored(shape)
            // The check runs after the repository update, the recorded step and the view callback,
            // so the completion flow starts from the call that colours the final shape.
            if (meta.isComplete()) {
                onArtworkCompleted()
            }
        }
    }

    fun isColorUnlocked(shapeId: Int): Boolean {
        // If the artwork is not loaded, every shape counts as locked.
        return artwork?.isShapeVisited(shapeId) ?: false
    }

    fun colorRemainingShapes() {
        artwork?.apply {
            // Visited ids go into a set so that each shape lookup is cheap.
            val visitedShapeIds = meta.history.steps.toMutableSet()
            val remaining = shapes.toMutableList()
                .filterNot { visitedShapeIds.contains(it.id) }
            // Each remaining shape goes through colorShape, so the last one in the loop can
            // trigger the completion campaign and the share screen.
            remaining.forEach { colorShape(it) }
        }
    }

    fun releaseBanner() {
        advertizer.getBanner()?.release()
    }

    private fun onArtworkCompleted() {
        artwork?.let {
            // Any status other than FREE is reported as premium.
            val type = if (it.meta.status == ArtworkStatus.FREE)
                ArtworkAccessType.FREE
            else
                ArtworkAccessType.PREMIUM
            val properties = mapOf("type" to type.value)
            campaignsPresenter.showCampaign(CampaignEvent.ART_COMPLETED, properties)
            analytics.trackArtworkAccess(it)
        }
        shareArtwork()
    }

    private fun shareArtwork() {
        // The share arguments take the id from the view, not from the loaded artwork.
        router.pushScreen(Screen.SHARE, ArtworkArguments.createArgs(view.getArtworkId()))
    }

    private fun setupBanners() {
        campaignsPresenter.dispatchEvent(CampaignPlacement.BANNER)

        view.setupAdsBannerView()

        // combineLatest waits until both streams have emitted once, then re-emits a pair of
        // (subscribed, connected) whenever either one changes.
        Observables.combineLatest(
            purchaseController.observeSubscribed(),
            networkManager.observeConnectivity
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Here, an active subscription is what turns the ads off.
                val adsDisabled = it.first
                val isNetworkConnected = it.second

                if (adsDisabled) {
                    view.hideAllBanners()
                    advertizer.getBanner()?.hide()
                } else {
                    advertizer.getBanner()?.show()
                    // Each emission while ads are enabled attaches a fresh listener.
                    advertizer.getBanner()?.setAppAddListener(SimpleBannerAdListener())
                    if (isNetworkConnected) {
                        view.showAdsBanner()
                    } else {
                        view.showNoInternetBanner()
                    }
                }
            }, {}).addTo(getCompositeDisposable())
    }

    fun useFillInBooster() {
        val fillMode = FillMode.FILL_IN
        val properties = mapOf("booster_type" to fillMode.value)
        campaignsPresenter.showCampaign(CampaignEvent.BOOSTER_USED, properties)
        analytics.logBoosterUsed(fillMode)
    }

    private fun updateDrawAllButton() {
        // The flag is read once at view creation; later preference changes do not update the
        // button.
        if (tweakPreferences.showDrawAllBtn.get()) {
            view.showDrawAll()
        } else {
            view.hideDrawAll()
        }
    }

    private fun trackOpenEvent() {
        artwork?.let {
            // The ART_OPEN campaign is skipped when getShouldSkipInter is true, but progress
            // tracking still runs either way.
            if (!view.getShouldSkipInter()) {
                val type = if (it.meta.status == ArtworkStatus.FREE)
                    ArtworkAccessType.FREE
                else
                    ArtworkAccessType.PREMIUM
                val properties = mapOf("type" to type.value)
                campaignsPresenter.showCampaign(CampaignEvent.ART_OPEN, params = properties)
            }
            analytics.trackArtworkProgress(it)
        }
    }

    private fun observeScaleChanges() {
        view.getArtworkScaleChanges()
            .map { NAVIGATION_MIN_SCALE_RANGE.contains(it) }
            .distinctUntilChanged()
            .subscribe { if (it) view.showNavigationBar() else view.hideNavigationBar() }
            .addTo(getCompositeDisposable())
    }

    private fun loadArtwork(id: String) {
        // Only the first emission: the saves below and on every tap re-emit the stored meta.
        artworkRepository.loadArtwork(id)
            .take(1)
            .doOnNext {
                // The count comes from the loaded shape list and is saved on the io thread before
                // the artwork reaches the main thread.
                it.meta.shapesCount = it.shapes.size
                artworkRepository.saveArtworkMeta(it.meta)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    artwork = it
                    view.onArtworkLoaded(it)
                    trackOpenEvent()
                }, {
                    // After a logged failure, artwork stays null, and the guarded actions keep
                    // doing nothing.
                    Timber.e(it, "Can't load artwork.")
                }
            )
            .addTo(getCompositeDisposable())
    }

    /**
     * Load and display failures both report cancelBanner with the error message, and a click calls
     * requestBanner; the other callbacks are empty.
     */
    private inner class SimpleBannerAdListener : AppAdListener {

        override fun onAdLoaded(appAd: AppAdInfo) {}

        override fun onAdLoadFailed(adUnitId: String, error: AdsError) {
            gandalfAnalytics.cancelBanner(error.message)
        }

        override fun onAdDisplayed(appAd: AppAdInfo) {}

        override fun onAdDisplayFailed(appAd: AppAdInfo, error: AdsError) {
            gandalfAnalytics.cancelBanner(error.message)
        }

        override fun onAdClicked(appAd: AppAdInfo) {
            gandalfAnalytics.requestBanner()
        }

        override fun onAdHidden(appAd: AppAdInfo) {}
    }
}
