/*
 * Calls the gallery presenter makes on its screen: new category lists and promo card visibility.
 */
package com.obnenor.colorbook.gallery.main.ui

import app.artwork.ArtworkCategory
import com.obnenor.colorbook.common.ui.BaseView

interface GalleryView : BaseView {

    fun updateCategories(items: List<ArtworkCategory>)

    fun changePromoCardsVisibility(visible: Boolean)
}
