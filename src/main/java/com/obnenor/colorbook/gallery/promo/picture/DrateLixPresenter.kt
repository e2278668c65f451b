/*
 * Loads the card's artwork metadata once the view exists and hands it to the view on the main
 * thread.
 */
package com.obnenor.colorbook.gallery.promo.picture

import app.artwork.ArtworkMeta
import com.obnenor.colorbook.common.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import app.repository2.ArtworkRepository
import timber.log.Timber

class DrateLixPresenter @Inject constructor(
    private val artworkRepository: ArtworkRepository
) : BasePresenter<PictureCardView>() {

    override fun onViewCreated() {
        super.onViewCreated()

        // The load runs on the io scheduler and the subscription joins the composite disposable.
        // Errors are only logged, so the preview stays empty.
        artworkRepository.loadArtworkMeta(view.getArtworkId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::deliverArtwork, ::logError)
            .addTo(getCompositeDisposable())
    }

    private fun deliverArtwork(artwork: ArtworkMeta) {
        view.onArtworkLoaded(artwork)
    }

    private fun logError(throwable: Throwable) {
        Timber.e(throwable)
    }
}
