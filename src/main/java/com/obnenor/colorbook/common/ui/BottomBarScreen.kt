/*
 * Bottom bar tabs; each code is the pager page index BottomBarFragment shows.
 */
package com.obnenor.colorbook.common.ui

enum class BottomBarScreen(val code: Int) {
	GALLERY(0),
	MY_ARTWORKS(1),
}
