/*
 * Builds the gallery's card list and routes taps on cards. Artworks for the view's category and
 * ids are combined with the subscription flag. Every emission of either source remaps the whole
 * list into cards whose lock state comes from getCardState, and the result reaches the view on the
 * main thread. A tap is dispatched by the card's lock state to a reward campaign, a navigation
 * push or an offline prompt.
 */
package com.obnenor.colorbook.gallery.images.ui

import app.artwork.ArtworkMeta
import app.artwork.ArtworkStatus
import app.billing3.SubscriptionManager
import app.artwork2.ArtworkCardItem
import app.artwork2.ArtworkLockState
import com.obnenor.colorbook.common.ads.UnlockPictureReward
import com.obnenor.colorbook.common.campaigns.CampaignEvent
import com.obnenor.colorbook.common.campaigns.CampaignPresenter
import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import app.share.ArtworkArguments
import app.share.Screen
import app.network.ConnectivityMonitor
import app.repository2.ArtworkRepository
import app.repository2.PreferencesStore
import timber.log.Timber

class GalleryArtworksPresenter @Inject constructor(
    private val artworkRepository: ArtworkRepository,
    private val purchaseController: SubscriptionManager,
    generalRepository: PreferencesStore,
    private val networkManager: ConnectivityMonitor,
    private val campaignsPresenter: CampaignPresenter,
    unlockPictureHelper: ArtworkUnlockRelay
) : BaseGalleryArtworksPresenter() {

    override fun onViewCreated() {
        super.onViewCreated()
        // combineLatest emits only after both sources have emitted once, then again on each later
        // emission of either. The work subscribes on the io scheduler, results arrive on the main
        // thread, and the subscription joins the composite disposable.
        Observables.combineLatest(
            artworkRepository.loadSortedArtworks(view.getCategoryId(), view.getArtworkIds()),
            purchaseController.observeSubscribed()
        ) { artworks, subscribed ->
            artworks.map {
                ArtworkCardItem(
                    it,
                    getCardState(it, subscribed),
                )
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view.updateArtworkItems(it)
                }, {
                    // An error is only logged; under Rx rules the stream ends there, so no further
                    // lists reach the view.
                    Timber.e(it, "Can't load artwork cards")
                }
            ).addTo(getCompositeDisposable())
    }

    /**
     * Any one of these gives UNLOCKED: status FREE, status UNLOCKED, a modified artwork, or an
     * active subscription; anything else gives UNLOCK_AVAILABLE. For example, a non-free,
     * unmodified artwork with subscribed false shows the play icon. Once the subscription flag
     * turns true, the combined stream re-emits and that card becomes UNLOCKED.
     */
    private fun getCardState(meta: ArtworkMeta, subscribed: Boolean): ArtworkLockState {
        return when {
            meta.status == ArtworkStatus.FREE || meta.status == ArtworkStatus.UNLOCKED || meta.isModified() || subscribed -> ArtworkLockState.UNLOCKED
            else -> ArtworkLockState.UNLOCK_AVAILABLE
        }
    }

    fun onArtworkClicked(item: ArtworkCardItem) {
        when (item.state) {
            ArtworkLockState.UNLOCK_AVAILABLE -> {
                campaignsPresenter.showCampaign(
                    CampaignEvent.ALL_FREE_CONTENT_REWARD,
                    viewParams = mapOf(
                        "ARG_REWARD_TYPE" to UnlockPictureReward(),
                        "ARG_PICTURE_ID" to item.meta.id
                    )
                )
            }

            ArtworkLockState.UNLOCKED -> {
                // Finished artworks open the share screen; the others push the artwork scene.
                if (item.isEnabled)
                    router.pushScreen(Screen.SHARE, ArtworkArguments.createArgs(item.meta.id))
                else
                    router.pushScreen(Screen.ARTWORK_SCENE, ArtworkArguments.createArgs(item.meta.id))
            }

            ArtworkLockState.LOCKED -> {
                // A LOCKED card only reacts when the device is offline; when it is connected, the
                // tap does nothing.
                showNoInternetIfOffline()
            }
        }
    }

    private fun showNoInternetIfOffline() {
        if (!networkManager.isConnected)
            view.showNoInternetDialog()
    }
}
