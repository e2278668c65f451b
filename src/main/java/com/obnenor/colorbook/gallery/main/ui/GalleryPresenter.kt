/*
 * Gives the gallery view a sorted, titled category list, toggles the promo cards, and opens the
 * artwork screen when an artwork is unlocked. When the view is created, it subscribes to the
 * repository's categories and to unlock events. Work runs on the io scheduler and results arrive
 * on the main thread. Each subscription is added to the base presenter's composite disposable.
 * Categories are sorted first, then retitled, then handed to the view. observePromoCards is called
 * by the fragment with a count stream, which it reduces to a shown-or-hidden flag that is only
 * sent when it changes.
 */
package com.obnenor.colorbook.gallery.main.ui

import app.artwork.ArtworkCategory
import app.artwork.isNewCategory
import app.artwork.isTopCategory
import app.repository2.ArtworkRepository
import app.share.ArtworkArguments
import app.share.Screen
import com.obnenor.colorbook.common.campaigns.CampaignPresenter
import com.obnenor.colorbook.common.utils.ArtworkUnlockRelay
import com.obnenor.colorbook.common.utils.extensions.resolveTitle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class GalleryPresenter @Inject constructor(
        private val artworkRepository: ArtworkRepository,
        campaignsPresenter: CampaignPresenter,
        private val unlockPictureHelper: ArtworkUnlockRelay

) : GalleryPresenterBase() {

    /**
     * Copies the id and artworks into a new category. New and top categories take titles from
     * getString2 with resource ids. Any other category has its own title resolved against the
     * view's context.
     */
    private fun translateTitle(category: ArtworkCategory): ArtworkCategory = ArtworkCategory(
            id = category.id,
            artworks = category.artworks,
            title = when {
                category.isNewCategory() -> getString2(2131755562)
                category.isTopCategory() -> getString2(2131755716)
                else -> view.ctx.resolveTitle(category.title)
            }
    )

    private fun subscribeToUnlocks() {
        unlockPictureHelper.observeUnlockPictureSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { Timber.e(it) },
                        onNext = { filename ->
                            artworkRepository.markArtworkOpened(filename)
                            router.pushScreen(Screen.ARTWORK_SCENE, ArtworkArguments.createArgs(filename))
                        }
                )
                .addTo(getCompositeDisposable())
    }

    private fun showCategories(categories: List<ArtworkCategory>) {
        view.updateCategories(categories.sort().map { translateTitle(it) })
    }

    // Top category first, then the new one, the rest by id
    private fun List<ArtworkCategory>.sort(): List<ArtworkCategory> = sortedWith(Comparator { o1, o2 ->
        when {
            o1.isTopCategory() -> -1
            o2.isTopCategory() -> 1

            o1.isNewCategory() -> -1
            o2.isNewCategory() -> 1

            else -> o1.id.compareTo(o2.id)
        }
    })

    private fun logError(e: Throwable) {
        Timber.e(e)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated() {
        super.onViewCreated()

        // distinctUntilChanged drops an emission equal to the previous list, so the pager is not
        // rebuilt for unchanged categories.
        artworkRepository
                .availableCategories
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showCategories, ::logError)
                .addTo(getCompositeDisposable())

        subscribeToUnlocks()
    }

    fun onRestoredFromBackstack() {

    }

    private fun isPositive(count: Int) = count > 0

    private fun applyPromoVisibility(visible: Boolean) {
        view.changePromoCardsVisibility(visible)
    }

    fun observePromoCards(source: Observable<Int>) {
        // Example: counts 0, 2, 3, 0 map to false, true, true, false. After distinctUntilChanged
        // this becomes false, true, false, so the view hears only the changes.
        source
                .map(this::isPositive)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyPromoVisibility)
                .addTo(getCompositeDisposable())
    }
}
