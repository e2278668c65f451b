/*
 * Hosts the gallery screen: category pages in a tabbed pager, with a promo cards area above them,
 * both driven by the injected presenter. Dependencies are injected in onCreate. Once the view
 * exists, the promo fragment's item count stream goes to the presenter. The presenter then calls
 * back through updateCategories and changePromoCardsVisibility.
 */
package com.obnenor.colorbook.gallery.main.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import app.artwork.ArtworkCategory
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.BaseFragment
import com.obnenor.colorbook.gallery.main.adapter.CategoryPagerAdapter
import com.obnenor.colorbook.gallery.promo.main.PromoCardsFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

class GalleryFragment : BaseFragment<GalleryView, GalleryPresenter>(), GalleryView {

    @Inject
    lateinit var presenter: GalleryPresenter

    override fun getLayoutId() = 2131427393

    private lateinit var categoryAdapter: CategoryPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before the base onCreate so that presenter is already assigned if base
        // code reads it.
        createScreenComponent().injectGallery(this)
        super.onCreate(savedInstanceState)
    }

    override fun onRestoredFromBackstack() {
        presenter.onRestoredFromBackstack()
    }

    override fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?) {
        registerPromoCardsUpdates()
    }

    override fun presenter(): GalleryPresenter = presenter

    override fun updateCategories(items: List<ArtworkCategory>) {
        // Each update builds a new adapter over the whole list and links the tabs to the pager
        // again, so tabs and pages always match the latest list.
        categoryAdapter = CategoryPagerAdapter(childFragmentManager, items)
        requireView().findViewById<ViewPager>(R.id.gallery_pager).let {
            it.adapter = categoryAdapter
        }
        getTabLayout().setupWithViewPager(requireView().findViewById(R.id.gallery_pager))
    }

    private fun registerPromoCardsUpdates() {
        // The promo fragment must already be in the child manager at this point. If it is not, no
        // stream is observed and the promo area never changes.
        val promoCardsFragment = childFragmentManager.findFragmentById(R.id.gallery_promo_cards)
        if (promoCardsFragment is PromoCardsFragment) {
            presenter.observePromoCards(promoCardsFragment.itemsCountSource)
        }
    }

    override fun changePromoCardsVisibility(visible: Boolean) {
        requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(visible)
        // Hiding sets the container height to 0 and makes it transparent. Showing restores a fixed
        // dimension height and full opacity.
        val height = if (visible) resources.getDimensionPixelSize(2131099841) else 0
        requireView().findViewById<CollapsingToolbarLayout>(R.id.promo_cards_container).apply {
            layoutParams.height = height
            alpha = if (visible) 1f else 0f
        }
        // Only showing is animated. Hiding takes effect at once.
        if (visible) {
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.gallery_content))
        }
    }

    private fun getTabLayout() = requireView().findViewById<TabLayout>(R.id.gallery_tabs)
}
