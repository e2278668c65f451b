/*
 * Calls the presenter makes into the My Artworks screen: panel switching, list and preview
 * updates, play button reset and the ad error dialog.
 */
package com.obnenor.colorbook.myartworks

import app.artwork.ArtworkMeta
import com.obnenor.colorbook.common.ads.AdsFailure
import com.obnenor.colorbook.common.ui.BaseView
import app.artwork2.ArtworkCardItem

interface MyArtworksView : BaseView {
    fun showLoadingRewardErrorDialog(error: AdsFailure)
    fun hidePlayButtonProgress()

    fun updateArtworksList(items: List<ArtworkCardItem>)
    fun updateDrateLix(artwork: ArtworkMeta)

    fun showEmptyView()
    fun showDrateLixView()
}
