/*
 * Shows an artwork in a zoomable, pannable container, draws it through overlays and reports taps
 * on its shapes. setArtwork and onSizeChanged may come in either order: fitting waits until both
 * an artwork and a view size are known. The fit builds contentMatrix, which dispatchDraw applies
 * after the container's pan and zoom, and toContentPoint undoes that chain for taps. Zoom, colour
 * and highlight changes go to every overlay.
 */
package com.obnenor.colorbook.art.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.util.SizeF
import app.artwork.Artwork
import app.geometry.Shape
import app.geometry.fitScale
import com.obnenor.graphic.core.view.ZoomPanViewGroup
import kotlin.math.max

class ArtworkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ZoomPanViewGroup(context, attrs, defStyleAttr) {

    /**
     * Overlays are drawn in list order, so labels are painted over the pattern.
     */
    private val layers = ArrayList<ArtworkOverlay>()
    private var artwork: Artwork? = null
    private var viewSize: SizeF? = null
    private var regionClickListener: ((Shape) -> Unit)? = null
    /**
     * Fit transform: an artwork point p goes to contentOffset + contentScale * p; rebuilt by
     * fitArtwork.
     */
    private var contentMatrix = Matrix()
    private var contentScale: Float = 1f
    private var contentOffset = PointF(0f, 0f)
    private var regions: List<Shape> = emptyList()

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        initLayers()
    }

    private fun initLayers() {
        layers.add(PatternOverlay(context))
        layers.add(LabelOverlay(context))
    }

    override fun dispatchDraw(canvas: Canvas) {
        // A content point p lands at offset + scale * (contentOffset + contentScale * p);
        // toContentPoint inverts this.
        canvas.translate(offset.x, offset.y)
        canvas.scale(scale, scale)
        canvas.concat(contentMatrix)
        layers.forEach { it.draw(canvas) }
    }

    // Maps a point in view coordinates into artwork coordinates.
    private fun toContentPoint(point: PointF): PointF = PointF(
        point.x / (contentScale * scale) - offset.x / (contentScale * scale) -
                contentOffset.x / contentScale,
        point.y / (contentScale * scale) - offset.y / (contentScale * scale) -
                contentOffset.y / contentScale
    )

    override val touchToZoomScale: Float
        get() = maxScale * 0.15f

    override fun onSingleTap(point: PointF) {
        val imgPoint = toContentPoint(point)
        // Each region whose path holds the point fires the listener, so overlapping shapes each
        // get a call.
        regions.forEach {
            if (it.path.contains(imgPoint)) {
                regionClickListener?.invoke(it)
            }
        }
    }

    override fun onScaleChanged(targetScale: Float) {
        super.onScaleChanged(targetScale)
        layers.forEach { it.setZoomState(targetScale, isAtMaxScale) }
    }

    fun setArtwork(artwork: Artwork, regionClickListener: ((Shape) -> Unit)?) {
        this.artwork = artwork
        this.regionClickListener = regionClickListener
        // Copies of the shapes with approximated paths, used only for hit testing.
        regions = artwork.shapes.map { Shape(it.id, it.path.approximate(), it.style) }
        layers.forEach { it.setArtwork(artwork) }
        fitArtwork(artwork)
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        layers.forEach { it.onDestroy() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewSize = SizeF(width.toFloat(), height.toFloat())
        artwork?.let { fitArtwork(it) }
    }

    private fun fitArtwork(artwork: Artwork) {
        // With no measured size nothing is fitted; onSizeChanged calls back once a size exists.
        val size = viewSize ?: return

        // E.g. a 1080x1920 view and a 540-wide artwork give scale 2 and a y offset of (1920 -
        // 1080) / 2 = 420.
        val scale = size.width / artwork.size.width
        contentScale = scale
        contentOffset = PointF(0f, (size.height - size.width) / 2f)

        contentMatrix.reset()
        contentMatrix.preTranslate(contentOffset.x, contentOffset.y)
        contentMatrix.preScale(scale, scale)

        updateMaxScale(size, artwork.getThumbnailSize())
        layers.forEach { it.setZoom(maxScale) }
    }

    private fun updateMaxScale(containerSize: SizeF, contentSize: SizeF) {
        val zoomLimit = 1.01f
        // E.g. fitScale 0.5 and density 3 give max(1.01, 0.5) * 3 = 3.03.
        maxScale = max(zoomLimit, containerSize.fitScale(contentSize)) *
                resources.displayMetrics.density
    }

    fun setSelectedColor(color: Int?) {
        layers.forEach { it.setSelectedColor(color) }
        invalidate()
    }

    fun setHighlightIndex(index: Int) {
        layers.forEach { it.refresh(index) }
        invalidate()
    }
}
