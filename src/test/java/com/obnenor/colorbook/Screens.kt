package com.obnenor.colorbook

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obnenor.colorbook.common.MainActivity
import com.obnenor.colorbook.gallery.images.ui.GalleryArtworksFragment
import com.obnenor.colorbook.gallery.main.ui.GalleryFragment

/** Every fragment under this manager, with the children of those that are added. */
internal fun FragmentManager.all(): List<Fragment> =
    fragments.flatMap { listOf(it) + if (it.isAdded) it.childFragmentManager.all() else emptyList() }

/** The gallery's pager of categories. */
internal fun MainActivity.galleryPager(): ViewPager? =
    supportFragmentManager.all().filterIsInstance<GalleryFragment>().firstOrNull()?.view?.findViewById(R.id.gallery_pager)

/** The pictures of a category's page in the gallery. */
internal fun MainActivity.galleryPage(category: String): RecyclerView? =
    supportFragmentManager.all().filterIsInstance<GalleryArtworksFragment>().firstOrNull { it.getCategoryId() == category }
        ?.view?.findViewById(R.id.galleryArtworksList)

/** The position of the page titled [title], in any case. */
internal fun ViewPager.pageTitled(title: String): Int? =
    (0 until (adapter?.count ?: 0)).firstOrNull { adapter!!.getPageTitle(it).toString().equals(title, true) }
