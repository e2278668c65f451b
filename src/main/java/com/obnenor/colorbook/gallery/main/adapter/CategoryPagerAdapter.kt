/*
 * Supplies a ViewPager with one GalleryArtworksFragment page per category, with count and tab
 * titles taken from the same list by position. Only the current page is resumed.
 */
package com.obnenor.colorbook.gallery.main.adapter

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.artwork.ArtworkCategory
import com.obnenor.colorbook.gallery.images.ui.GalleryArtworksFragment
import timber.log.Timber

class CategoryPagerAdapter(
        fragmentManager: FragmentManager,
        private val categories: List<ArtworkCategory>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        val category = categories[position]
        return GalleryArtworksFragment.newInstance(category.id, category.artworks)
    }

    override fun getCount(): Int = categories.size

    override fun getPageTitle(position: Int): CharSequence = categories[position].title

    /**
     * A state restore that throws is logged and dropped, so the pager starts on fresh pages
     * instead of crashing.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        try {
            super.restoreState(state, loader)
        } catch (e: Exception) {
            Timber.d(e, "Failed to restore state of fragment: ${e.message}")
        }
    }
}
