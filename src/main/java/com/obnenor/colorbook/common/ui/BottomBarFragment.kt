/*
 * Hosts the bottom navigation screen: a non-swiping pager holds one page per tab and the
 * BottomNavigationView switches between them. Selecting a tab stores it in MainRouter.selectedTab
 * and jumps the pager to that tab's code without animation. On view creation the first tab comes
 * from the fragment arguments and falls back to the tab last stored in MainRouter.
 */
package com.obnenor.colorbook.common.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ui.adapter.NavigationPagerAdapter
import com.obnenor.colorbook.common.ui.view.NoSwipeViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.share.MainRouter
import app.share.SelectedItemArguments
import javax.inject.Inject

class BottomBarFragment : BaseFragment<BaseView, BottomBarPresenter>() {
	
	@Inject
	lateinit var presenter: BottomBarPresenter
	
	private lateinit var navigationPagerAdapter: NavigationPagerAdapter
	
	
	private fun getSelectedScreen(): BottomBarScreen? {
		return args?.let { with(SelectedItemArguments) { it.getSelectedItem() } }
	}
	
	/**
	 * Unknown menu ids fall back to GALLERY.
	 */
	private fun getBottomBarScreenItem(menuItemId: Int): BottomBarScreen {
		return when (menuItemId) {
			R.id.navigation_gallery -> BottomBarScreen.GALLERY
			R.id.navigation_my_artworks -> BottomBarScreen.MY_ARTWORKS
			else -> BottomBarScreen.GALLERY
		}
	}
	
	override fun getLayoutId(): Int {
		return R.layout.fragment_bottom_navigation
	}
	
	override fun presenter(): BottomBarPresenter {
		return presenter
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		// Injection comes before super.onCreate, which reads presenter() to attach the view.
		createScreenComponent().injectBottomBar(this)
		super.onCreate(savedInstanceState)
		
		navigationPagerAdapter = NavigationPagerAdapter(childFragmentManager)
	}
	
	override fun onViewCreated(inflater: LayoutInflater, view: View, savedInstanceState: Bundle?) {
		(this.view?.findViewById<View>(R.id.vp_bottom_bar) as NoSwipeViewPager).offscreenPageLimit = navigationPagerAdapter.count
		(this.view?.findViewById<View>(R.id.vp_bottom_bar) as NoSwipeViewPager).adapter = navigationPagerAdapter
		
		val bottomBar = this.view?.findViewById<View>(R.id.bb_bottom_navigation) as BottomNavigationView
		bottomBar.setOnNavigationItemSelectedListener { item: MenuItem ->
			val screenTab = getBottomBarScreenItem(item.itemId)
			MainRouter.selectedTab = screenTab
			
			val screenCode = screenTab.code
			(this.view?.findViewById<View>(R.id.vp_bottom_bar) as NoSwipeViewPager).setCurrentItem(screenCode, false)
			return@setOnNavigationItemSelectedListener true
		}
		
		(getSelectedScreen() ?: MainRouter.selectedTab).let {
			when (it) {
				BottomBarScreen.GALLERY -> {
					(this.view?.findViewById<View>(R.id.bb_bottom_navigation) as BottomNavigationView).selectedItemId = R.id.navigation_gallery
				}
				BottomBarScreen.MY_ARTWORKS -> {
					(this.view?.findViewById<View>(R.id.bb_bottom_navigation) as BottomNavigationView).selectedItemId = R.id.navigation_my_artworks
				}
			}
		}
	}
}
