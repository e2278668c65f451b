/*
 * Contract for a layer drawn over an artwork, kept up to date with zoom, selected colour, colour
 * refreshes and artwork changes, and released by onDestroy.
 */
package com.obnenor.colorbook.art.view

import android.graphics.Canvas
import app.artwork.Artwork

interface ArtworkOverlay {

  fun draw(canvas: Canvas)

  fun setZoom(zoom: Float)

  fun setZoomState(zoom: Float, showAll: Boolean)

  fun setSelectedColor(color: Int?)

  fun refresh(color: Int)

  fun setArtwork(artwork: Artwork)

  fun onDestroy()

}
