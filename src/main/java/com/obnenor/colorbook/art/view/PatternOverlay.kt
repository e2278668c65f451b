/*
 * Highlights the unvisited shapes of the selected colour by filling them with a tiled, tinted
 * pattern painted over the outlines and the already visited shapes. Changing the selected colour
 * rebuilds both the pattern shader and the shape list. Zoom changes rebuild only the shader.
 * refresh and setArtwork rebuild only the list. setZoomState and onDestroy do nothing.
 */
package com.obnenor.colorbook.art.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Shader
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.utils.extensions.scaleBitmap
import com.obnenor.colorbook.common.utils.extensions.tintBitmap
import app.geometry.PaintFactory
import app.geometry.Shape
import app.geometry.ShapeRenderer
import app.artwork.Artwork
import kotlin.math.ceil
import kotlin.math.min

class PatternOverlay(private val context: Context) : ArtworkOverlay {

  companion object {
    private const val PATTERN_MAX_COUNT = 10
  }

  private var selectedColor: Int? = null
  private var shapes: List<Shape> = emptyList()
  private var zoom = 1.0f
  /**
   * Decoded once at construction and tinted again each time the shader is rebuilt.
   */
  private val patternBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.pattern_shadow)
  private var paint = PaintFactory().createPaint()
  private var artwork: Artwork? = null

  /**
   * Zoom 2 gives ceil(20) = 20, capped to 10; zoom 8 gives 5; any zoom of 1 or less gives 1.
   */
  private fun computePatternCount(): Int {
    val zoom = zoom
    return min(PATTERN_MAX_COUNT, if (zoom > 1.0f) ceil(40 / zoom).toInt() else 1)
  }

  /**
   * With no colour selected the previous shader is kept; nothing is drawn with it then, because
   * updateShapes empties the list.
   */
  private fun updatePaintShader() {
    val color = selectedColor ?: return
    // The doubled count is what scaleBitmap receives.
    val count = computePatternCount() * 2
    val bitmap = patternBitmap.tintBitmap(color).scaleBitmap(count)
    paint.shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
  }

  /**
   * Without an artwork the old list stays; a null colour clears it, so no shape gets the pattern.
   */
  private fun updateShapes() {
    val artwork = this.artwork ?: return
    val selectedColor = this.selectedColor
    this.shapes = if (selectedColor == null) emptyList() else artwork.shapes
        .filter { !artwork.isShapeVisited(it.id) }
        .filter { it.fillColor == selectedColor }
  }

  override fun draw(canvas: Canvas) {
    val artwork = this.artwork ?: return
    // Order matters: outlines first, then the coloured (visited) shapes, then the pattern on top.
    ShapeRenderer.drawShapes(canvas, artwork.outlines)
    ShapeRenderer.drawShapes(canvas, artwork.getVisitedShapes())
    shapes.forEach {
      canvas.drawPath(it.path, paint)
    }
  }

  /**
   * Zoom for this overlay comes through setZoom, so this callback is left empty.
   */
  override fun setZoomState(zoom: Float, showAll: Boolean) {
  }

  override fun setZoom(zoom: Float) {
    this.zoom = zoom
    updatePaintShader()
  }

  override fun setSelectedColor(color: Int?) {
    this.selectedColor = color
    updatePaintShader()
    updateShapes()
  }

  override fun refresh(color: Int) {
    updateShapes()
  }

  override fun setArtwork(artwork: Artwork) {
    this.artwork = artwork
    updateShapes()
  }

  override fun onDestroy() {
  }

}
