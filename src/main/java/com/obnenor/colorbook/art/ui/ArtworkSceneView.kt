/*
 * Contract between the artwork presenter and its screen: arguments the view supplies, visibility
 * switches for banners and controls, artwork and colored-shape callbacks, and a stream of zoom
 * scales.
 */
package com.obnenor.colorbook.art.ui

import app.artwork.Artwork
import app.geometry.Shape
import com.obnenor.colorbook.common.ui.BaseView
import io.reactivex.Observable

interface ArtworkSceneView : BaseView {
    fun getArtworkId(): String
    fun showAdsBanner()
    fun setupAdsBannerView()
    fun hideAllBanners()
    fun hideDrawAll()
    fun hideNavigationBar()
    fun onArtworkLoaded(artwork: Artwork)
    fun onShapeColored(shape: Shape)
    fun getShouldSkipInter(): Boolean
    fun showDrawAll()
    fun showNavigationBar()
    fun getArtworkScaleChanges(): Observable<Float>
    fun showNoInternetBanner()
}
