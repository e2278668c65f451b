/*
 * Binds the base presenter to the adventure gallery view type.
 */
package com.obnenor.colorbook.adventures.ui

import com.obnenor.colorbook.common.ui.BasePresenter

abstract class PopupCallback: BasePresenter<AdventureGalleryView>()
