/*
 * Base presenter for the gallery, bound to GalleryView.
 */
package com.obnenor.colorbook.gallery.main.ui

import com.obnenor.colorbook.common.ui.BasePresenter

abstract class GalleryPresenterBase : BasePresenter<GalleryView>()
