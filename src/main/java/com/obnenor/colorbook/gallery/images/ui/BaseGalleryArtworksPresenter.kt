/*
 * Fixes BasePresenter's view type to GalleryArtworksView for gallery presenters.
 */
package com.obnenor.colorbook.gallery.images.ui

import com.obnenor.colorbook.common.ui.BasePresenter

abstract class BaseGalleryArtworksPresenter : BasePresenter<GalleryArtworksView>()
