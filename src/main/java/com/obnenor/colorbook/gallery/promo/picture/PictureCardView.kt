/*
 * Contract the presenter uses to read the artwork id and deliver metadata.
 */
package com.obnenor.colorbook.gallery.promo.picture

import app.artwork.ArtworkMeta
import com.obnenor.colorbook.common.ui.BaseView

interface PictureCardView : BaseView {
    fun onArtworkLoaded(artwork: ArtworkMeta)
    fun getArtworkId(): String
}
