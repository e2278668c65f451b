/*
 * A frame layout whose children are drawn shifted by offset and then scaled by scale, both driven
 * by touch. onTouchEvent handles a quick single tap at minimum scale and a release below minScale
 * itself; it passes all other events to a gesture detector (drag, fling) and a scale detector
 * (pinch). Every scale change goes through zoomAt, which shifts offset so the focus point stays
 * put, notifies listeners, and then clamps offset to limits. Those limits come from the content
 * bounds measured in onLayout. Flings advance frame by frame through computeScroll, and animated
 * zooms through ZoomAnimator.
 */
package com.obnenor.graphic.core.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SizeF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.Scroller
import kotlin.math.min
import timber.log.Timber
import androidx.core.math.MathUtils
import app.view.getAllDescendantViews

/**
 * Simple ViewGroup with zoom and pan functionality
 */
open class ZoomPanViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener {
    /**
     * zoomTo accepts only values in this range, but a pinch-out may go below minScale down to
     * minPinchScale. Lifting the fingers then animates back to minScale.
     */
    var minScale = 1.0f
    var maxScale = 6.0f

    private var animationDuration = 200L
    private var interpolator: Interpolator = AccelerateDecelerateInterpolator()

    /**
     * A content point p is drawn at offset + p * scale, because dispatchDraw translates before it
     * scales.
     */
    protected open var offset = PointF(0f, 0f)
    protected open var scale = 1f

    /**
     * With the default minScale of 1, a pinch may shrink the content to just above 0.5.
     */
    protected open val minPinchScale: Float
        get() = minScale * .5f

    /**
     * The scale a quick tap zooms to: 3 with the default maxScale of 6.
     */
    protected open val touchToZoomScale: Float
        get() = maxScale * .5f

    private val scroller: Scroller
    private var scaleDetector: ScaleGestureDetector
    private val gestureDetector: GestureDetector
    private val childRect = Rect()

    /**
     * Set on ACTION_DOWN only while at minScale with a single pointer, and read on the matching
     * ACTION_UP.
     */
    private var touchDownTime: Long = 0
    private var changeListener: ScaleChangeListener? = null
    /**
     * Content bounds from onLayout, before scaling. They feed size, which sets the offset limits
     * and the snap-back centre.
     */
    private var contentLeft = 0f
    private var contentRight = 0f
    private var contentTop = 0f
    private var contentBottom = 0f

    override fun computeScroll() {
        // computeScrollOffset stays true while a fling is running. Each frame copies the scroller
        // position into offset and clamps it.
        if (scroller.computeScrollOffset()) {
            offset.x = scroller.currX.toFloat()
            offset.y = scroller.currY.toFloat()
            clampAndInvalidate()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(offset.x, offset.y)
        canvas.scale(scale, scale)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    /**
     * Example: at scale 1 a factor of 0.8 gives 0.8, which is out of range but a pinch-out above
     * 0.5, so it is applied. At scale 6 a factor of 1.1 gives 6.6 and is ignored. Returning true
     * makes the detector measure the next factor from this event.
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val newScale = scale * detector.scaleFactor
        val isInRange = newScale <= maxScale && newScale >= minScale
        val isPinchOut = detector.scaleFactor < 1
        if (isInRange || isPinchOut && newScale > minPinchScale) {
            zoomAt(detector.scaleFactor, detector.focusX, detector.focusY)
        }
        return true
    }


    /**
     * Returning true lets the detector go on reporting this pinch.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, vX: Float, vY: Float): Boolean {
        // Capping the speed at 3000 px/s limits how far a fling travels. The scroller bounds match
        // clampOffset, so a fling stops at the content edge.
        val clampedVX = MathUtils.clamp(vX, -3000f, 3000f)
        val clampedVY = MathUtils.clamp(vY, -3000f, 3000f)
        scroller.fling(
            offset.x.toInt(), offset.y.toInt(), clampedVX.toInt(), clampedVY.toInt(),
            minOffset.x.toInt(), maxOffset.x.toInt(),
            minOffset.y.toInt(), maxOffset.y.toInt()
        )
        // The next draw calls computeScroll, which moves the content and asks for the draw after.
        invalidate()
        return true
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, vX: Float, vY: Float): Boolean {
        // The third and fourth arguments are the distance moved since the last scroll callback,
        // positive when the finger moves left or up. Subtracting them makes the content follow the
        // finger.
        offset.x -= vX
        offset.y -= vY
        clampAndInvalidate()
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        onSingleTap(PointF(e.x, e.y))
        return true
    }

    open fun onSingleTap(point: PointF) {}

    /**
     * The quick-tap zoom applies only when scale is exactly minScale and one pointer is down. An
     * UP within 300 ms of the DOWN animates to touchToZoomScale at the tap point, and the
     * detectors never see that UP.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // quick tap means zoom into view
        if (scale == minScale && event.pointerCount == 1) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchDownTime = System.currentTimeMillis()
            } else if (event.action == MotionEvent.ACTION_UP) {
                val tapLength = System.currentTimeMillis() - touchDownTime
                if (isQuickTap(tapLength)) {
                    zoomTo(touchToZoomScale, event.x, event.y, animate = true)
                    return true
                }
            }
        }

        when (event.action) {
            // A new touch stops a running fling, so the finger catches the content where it is.
            MotionEvent.ACTION_DOWN -> if (!scroller.isFinished) {
                scroller.abortAnimation()
            }
            // After a pinch below minScale, releasing animates back to minScale. The detectors
            // never see this event.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (scale < minScale) {
                post(ZoomAnimator(scale, minScale, boundsCenterX, boundsCenterY))
                return true
            }
        }

        // Every event that gets this far goes to both detectors. Returning true keeps the rest of
        // the touch stream coming to this view.
        gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)

        return true
    }

    /**
     * Sets zoom to specific level. Automatically scales to provided point and animates content,
     * if flag animate is true.
     */
    fun zoomTo(zoom: Float, x: Float, y: Float, animate: Boolean) {
        // An out-of-range zoom is logged and leaves scale and offset unchanged.
        if (zoom < minScale || zoom > maxScale) {
            Timber.w("Can't apply scale: $zoom. Value should be within range of minScale=$minScale and maxScale=$maxScale")
            return
        }

        if (animate) {
            // The animator takes the current scale as its starting point.
            post(ZoomAnimator(scale, zoom, x, y))
        } else {
            // zoomAt takes a relative factor. For example, scale 2 with zoom 4 gives a factor of
            // 2.
            zoomAt(zoom / scale, x, y)
        }
    }

    protected open fun onScaleChanged(scale: Float) {
    }

    fun setScaleChangeListener(listener: ScaleChangeListener?) {
        changeListener = listener
    }

    /**
     * Open so subclasses can react to every offset or scale change.
     */
    protected open fun clampAndInvalidate() {
        clampOffset()
        postInvalidate()
    }

    /**
     * Compensation must run before scale is multiplied, because it reads size at the old scale.
     * Clamping comes last and may pull the focus point off its spot near an edge.
     */
    private fun zoomAt(factor: Float, focusX: Float, focusY: Float) {
        compensateZoomOffset(factor, focusX, focusY)
        scale *= factor
        onScaleChanged(scale)
        changeListener?.onScaleChanged(scale)
        clampAndInvalidate()
    }

    private fun clampOffset() {
        offset.x = MathUtils.clamp(offset.x, minOffset.x, maxOffset.x)
        offset.y = MathUtils.clamp(offset.y, minOffset.y, maxOffset.y)
    }

    private fun isQuickTap(tapLength: Long): Boolean {
        return tapLength <= 300
    }

    private val boundsCenterX: Float
        get() = (contentRight - contentLeft) / 2

    private val boundsCenterY: Float
        get() = (contentBottom - contentTop) / 2

    /**
     * The limits are the centred position plus or minus half the overflow. Example: view width
     * 1000, content 800 at scale 2 gives size 1600, xOffset -300 and overflow half 300, so
     * offset.x stays within -600..0. Content narrower than the view gets a zero margin and is
     * pinned to the centre.
     */
    private val maxOffset: PointF
        get() {
            val additionalX = Math.max(0f, (size.width - width) / 2)
            val additionalY = Math.max(0f, (size.height - height) / 2)
            return PointF(xOffset + additionalX, yOffset + additionalY)
        }
    private val minOffset: PointF
        get() {
            val additionalX = Math.max(0f, (size.width - width) / 2)
            val additionalY = Math.max(0f, (size.height - height) / 2)
            return PointF(xOffset - additionalX, yOffset - additionalY)
        }
    private val size: SizeF
        get() = SizeF((contentRight - contentLeft) * scale, (contentBottom - contentTop) * scale)
    private val xOffset: Float
        get() = width.div(2) - size.width.div(2)
    private val yOffset: Float
        get() = height.div(2) - size.height.div(2)
    /**
     * Uses exact float equality, so it is true only when scale lands exactly on maxScale.
     */
    val isAtMaxScale: Boolean
        get() = scale == maxScale

    /**
     * The content bounds are the union of the drawing rects of descendants. They start at 0,0,0,0,
     * so the bounds always include this view's origin. With no descendants, the bounds are the
     * view's own size.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Content bounds are in this view's own coordinates.
        contentLeft = 0f
        contentTop = 0f

        val allChildViews = this.getAllDescendantViews()
        if (allChildViews.isEmpty()) {
            contentRight = (right - left).toFloat()
            contentBottom = (bottom - top).toFloat()
        } else {
            contentRight = 0f
            contentBottom = 0f

            for (child in allChildViews) {
                // GONE views and ViewGroups are skipped, so only leaf views add to the bounds.
                // childRect is reused for each one.
                if (child.visibility != View.GONE && child !is ViewGroup) {
                    val rect = childRect
                    child.getDrawingRect(rect)
                    offsetDescendantRectToMyCoords(child, rect)
                    contentLeft = Math.min(contentLeft, rect.left.toFloat())
                    contentTop = Math.min(contentTop, rect.top.toFloat())
                    contentRight = Math.max(contentRight, rect.right.toFloat())
                    contentBottom = Math.max(contentBottom, rect.bottom.toFloat())
                }
            }
        }
    }

    /**
     * Shifts view so that focus point wouldn't move after scaling
     */
    private fun compensateZoomOffset(factor: Float, focusX: Float, focusY: Float) {
        // Example: size.width 1000, factor 1.5, focusX 300, offset.x 0. That gives a delta of 500
        // and xFactor 0.3, so offset.x becomes -150, and content x 300 (450 after scaling) still
        // draws at 300.
        val deltaScaleX = size.width * (factor - 1)
        val deltaScaleY = size.height * (factor - 1)

        val focus = PointF(
            focusX - offset.x,
            focusY - offset.y
        )

        val xFactor = focus.x / size.width
        val yFactor = focus.y / size.height
        offset.x -= deltaScaleX * xFactor
        offset.y -= deltaScaleY * yFactor
    }

    /**
     * Both detectors report back to this view as their listener.
     */
    init {
        scaleDetector = ScaleGestureDetector(context, this)
        gestureDetector = GestureDetector(context, this)

        scroller = Scroller(context)
    }

    /**
     * Notified from zoomAt after every scale change, including each animation frame.
     */
    interface ScaleChangeListener {
        fun onScaleChanged(scale: Float)
    }

    /**
     * Animates scaling in time, using specified interpolator.
     */
    private inner class ZoomAnimator(
        private val startScale: Float,
        private val targetScale: Float,
        private val focusX: Float,
        private val focusY: Float
    ) : Runnable {
        /**
         * Captured when the animator is created, which is just before it is posted.
         */
        private val startTime = System.currentTimeMillis()

        /**
         * Linear progress over 200 ms, capped at 1 and then eased. For example, 100 ms elapsed
         * gives 0.5, which the accelerate-decelerate curve keeps at 0.5.
         */
        private fun computeProgress(): Float {
            val elapsed = System.currentTimeMillis() - startTime
            var progress = elapsed * 1.0f / animationDuration
            progress = min(1f, progress)
            return interpolator.getInterpolation(progress)
        }

        /**
         * Each frame works out an absolute scale and turns it into a factor against the current
         * scale. Example: start 1, target 3 and p 0.5 give 2; if scale is 1.6, the factor is 1.25.
         * Frames repost until p reaches 1, which lands on targetScale. These steps skip the range
         * check in onScale.
         */
        override fun run() {
            val p = computeProgress()
            val nextScale = startScale + (targetScale - startScale) * p
            val factor = nextScale / scale
            zoomAt(factor, focusX, focusY)

            if (p < 1f) {
                postOnAnimation(this)
            }
        }
    }
}
