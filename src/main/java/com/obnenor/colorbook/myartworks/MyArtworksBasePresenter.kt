/*
 * Abstract presenter type bound to MyArtworksView that adds no members of its own.
 */
package com.obnenor.colorbook.myartworks

import com.obnenor.colorbook.common.ui.BasePresenter

abstract class MyArtworksBasePresenter : BasePresenter<MyArtworksView>()
