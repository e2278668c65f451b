/*
 * Draws colour-index number labels centred inside every shape of the artwork that is not yet
 * visited. setArtwork starts a background job that turns each unvisited shape into an IndexItem
 * holding its fitted paint and text origin, and hands the finished list to the main thread. Which
 * items are drawn is then filtered again on every setZoomState and refresh, without rebuilding the
 * labels. At zoom of 1 or less nothing is drawn; above that, small labels appear only once zoom
 * makes them large enough, unless showAll is set. onDestroy disposes the pending label job.
 */
package com.obnenor.colorbook.art.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import app.geometry.Shape
import app.geometry.longerSide
import app.geometry.shorterSide
import app.geometry.textBounds
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import androidx.core.math.MathUtils
import app.artwork.Artwork
import timber.log.Timber

class LabelOverlay(private val context: Context) : ArtworkOverlay {

  companion object {
    private const val VIEW_LABEL_MIN_SIZE_DP = 4
    private const val LETTER_SPACING = -0.05f
  }

  private var artwork: Artwork? = null

  /**
   * Computed once, on first use, from the artwork width: width 1000 gives scale 2, and at density
   * 2 the size is 2 * 2 * 4 = 16 px; a width of 200 clamps the scale up to 1.
   */
  private val textSize by lazy {
    val artwork = artwork ?: return@lazy 1.0f
    val scale = MathUtils.clamp(artwork.size.width / 500.0f, 1.0f, 5.0f)
    scale * context.resources.displayMetrics.density * VIEW_LABEL_MIN_SIZE_DP
  }
  /**
   * Screen-space threshold a label's longer side must reach after zoom, for example 8 px at
   * density 2.
   */
  private val minItemSize by lazy {
    VIEW_LABEL_MIN_SIZE_DP * context.resources.displayMetrics.density
  }
  private var labelSubscription: Disposable? = null

  private var showAllItems = false
  private var items: List<IndexItem> = emptyList()
  private var visibleItems: List<IndexItem> = emptyList()

  private var zoom = 1.0f

  private val mediumTypeface by lazy {
    Typeface.create("sans-serif-medium", Typeface.NORMAL)
  }
  private val boldTypeface by lazy {
    Typeface.create("sans-serif", Typeface.BOLD)
  }
  private val blackTypeface by lazy {
    Typeface.create("sans-serif-black", Typeface.NORMAL)
  }

  /**
   * maxSideArea is the longer side of the fitted text bounds, and originX/originY is the baseline
   * start given to drawText.
   */
  data class IndexItem(val shapeId: Int, val text: String, val paint: Paint, val maxSideArea: Float,
                       val originX: Float, val originY: Float)

  private fun createTextPaint(): Paint {
    return Paint().apply {
      style = Paint.Style.FILL
      color = Color.BLACK
      textSize = this@LabelOverlay.textSize
      isAntiAlias = true
      letterSpacing = LETTER_SPACING
      isLinearText = true
      isSubpixelText = true
    }
  }

  /**
   * Scales the size so the text's longer side matches sideSize: size 16, longer side 20 and
   * sideSize 10 give 8, which is then clamped to [0.1, textSize].
   */
  private fun getFitTextSize(paint: Paint, sideSize: Float, text: String): Float {
    val textBounds = paint.textBounds(text)
    val textSize = paint.textSize * sideSize / textBounds.longerSide
    return MathUtils.clamp(textSize, 0.1f, this.textSize)
  }

  // smaller labels get heavier typefaces
  private fun getTextTypeface(textSize: Float): Typeface {
    // With a textSize of 15, sizes up to 5 get black, sizes above 10 get medium, and the band in
    // between gets bold.
    return when {
      textSize <= this.textSize / 3.0f -> blackTypeface
      textSize > 2 * this.textSize / 3.0f -> mediumTypeface
      else -> boldTypeface
    }
  }

  /**
   * Visited state is checked on each call, so shapes coloured after loading drop out here without
   * their labels being rebuilt.
   */
  private fun getUnlockedItems(): List<IndexItem> {
    return items.filterNot { artwork!!.isShapeVisited(it.shapeId) }
  }

  /**
   * With minItemSize 8, an item of side 4 is hidden at zoom 1.5 (6 < 8) and shown at zoom 3 (12 >=
   * 8).
   */
  private fun updateVisibleItems() {
    visibleItems = when {
      zoom <= 1.0f -> emptyList()
      showAllItems -> getUnlockedItems()
      else -> getUnlockedItems().filter { it.maxSideArea * zoom >= minItemSize }
    }
  }

  private fun isNotLocked(shape: Shape) = !artwork!!.isShapeVisited(shape.id)

  private fun toLabelObservable(shape: Shape) = createLabelObservable(shape)

  private fun onItemsLoaded(items: List<IndexItem>) {
    this.items = items
    updateVisibleItems()
  }

  private fun logLoadError(e: Throwable) {
    Timber.e(e)
  }

  /**
   * Runs on a computation thread and needs artwork to be set. The polygonized shape's centre
   * anchors the label, and its shorter bounds side limits the text size.
   */
  private fun createLabelObservable(shape: Shape): Observable<IndexItem> = Observable.fromCallable {
    val poleOfInaccessibility = shape.path.polygonize()
    val label = artwork!!.indexOfColor(shape.fillColor).toString()
    val paint = createTextPaint()
    val textSize = getFitTextSize(paint, poleOfInaccessibility.bounds().shorterSide, label)
    paint.textSize = textSize
    paint.typeface = getTextTypeface(textSize)
    val textBounds = paint.textBounds(label)
    val textWidth = paint.measureText(label)
    // compensate for side bearings so the glyphs are visually centered
    val px = if (textWidth > textBounds.width()) (textWidth - textBounds.width()) / 4.0f else 0.0f
    // With text width 20 and bounds width 16, px is 1, so x is the centre minus 10 plus 1; y drops
    // by half the bounds height, so the glyphs sit centred on the anchor.
    IndexItem(shape.id, label, paint, textBounds.longerSide,
        poleOfInaccessibility.center.x - textWidth / 2.0f + px,
        poleOfInaccessibility.center.y + textBounds.height() / 2.0f)
  }.subscribeOn(Schedulers.computation())

  private fun subscribeLabels() {
    if (artwork == null) {
      return
    }
    // A job from an earlier artwork is cancelled first, so its results cannot replace the labels
    // of the current one.
    labelSubscription?.dispose()
    val artwork = this.artwork!!
    // flatMap merges the per-shape observables, which run concurrently, so the list order need not
    // follow the shape order.
    labelSubscription = Observable.fromIterable(artwork.shapes)
        .filter { isNotLocked(it) }
        .flatMap { toLabelObservable(it) }
        .toList()
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onItemsLoaded(it) }, { logLoadError(it) })
  }

  /**
   * Each item carries its own paint, so every label keeps its own fitted size and typeface.
   */
  override fun draw(canvas: Canvas) {
    visibleItems.forEach {
      canvas.drawText(it.text, it.originX, it.originY, it.paint)
    }
  }

  /**
   * Zoom reaches this overlay only through setZoomState, and this callback is left empty.
   */
  override fun setZoom(zoom: Float) {
  }

  override fun setSelectedColor(color: Int?) {
  }

  override fun setZoomState(zoom: Float, showAll: Boolean) {
    this.zoom = zoom
    showAllItems = showAll
    updateVisibleItems()
  }

  override fun refresh(color: Int) {
    updateVisibleItems()
  }

  override fun setArtwork(artwork: Artwork) {
    this.artwork = artwork
    subscribeLabels()
  }

  override fun onDestroy() {
    labelSubscription?.dispose()
  }

}
