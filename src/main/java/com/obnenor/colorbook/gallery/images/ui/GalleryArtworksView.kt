/*
 * Contract through which the presenter reads the category arguments and sends cards or the offline
 * prompt to the screen.
 */
package com.obnenor.colorbook.gallery.images.ui

import app.artwork2.ArtworkCardItem
import com.obnenor.colorbook.common.ui.BaseView

interface GalleryArtworksView : BaseView {
    fun getArtworkIds(): List<String>
    fun getCategoryId(): String
    fun showNoInternetDialog()
    fun updateArtworkItems(items: List<ArtworkCardItem>)
}
