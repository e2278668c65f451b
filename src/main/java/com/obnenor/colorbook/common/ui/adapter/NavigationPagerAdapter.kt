/*
 * Feeds the bottom-bar pager one page per BottomBarScreen value, building a new fragment for
 * whichever screen's code matches the position.
 */
package com.obnenor.colorbook.common.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.obnenor.colorbook.common.ui.BottomBarScreen
import com.obnenor.colorbook.gallery.main.ui.GalleryFragment
import com.obnenor.colorbook.myartworks.MyArtworksFragment

/**
 * Pager adapter for bottom bar.
 */
class NavigationPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount() = BottomBarScreen.values().size

    /**
     * Positions are compared with each screen's code. A position that matches neither code falls
     * back to a GalleryFragment, so any extra enum value gets a gallery page.
     */
    override fun getItem(position: Int): Fragment = when {

        position == BottomBarScreen.GALLERY.code -> GalleryFragment()

        position == BottomBarScreen.MY_ARTWORKS.code -> MyArtworksFragment()

        else -> GalleryFragment()
    }
}
