/*
 * Extension helpers for Android geometry types: vector arithmetic on PointF, scaling of SizeF,
 * bounds of paths and text, and the distance from a point to a PathShape. The path distance is the
 * minimum over each edge's LineSegment.distanceTo.
 */
package app.geometry

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

fun Path.pathBounds(): RectF = RectF().also { computeBounds(it, false) }

val RectF.shorterSide get() = min(width(), height())

val RectF.longerSide get() = max(width(), height())

operator fun PointF.minus(p: PointF) = PointF(x - p.x, y - p.y)

operator fun PointF.plus(p: PointF) = PointF(x + p.x, y + p.y)

operator fun PointF.times(scalar: Float) = PointF(x * scalar, y * scalar)

operator fun PointF.div(scalar: Float) = PointF(x / scalar, y / scalar)

operator fun SizeF.times(scalar: Float) = SizeF(width * scalar, height * scalar)

fun PointF.distance(point: PointF): Float {
    val dx = x - point.x
    val dy = y - point.y
    return sqrt(dx * dx + dy * dy)
}

/**
 * Takes the larger of the two axis ratios, so the scaled size covers fitSize rather than fitting
 * inside it: 100x50 into 200x200 gives max(2, 4) = 4.
 */
fun SizeF.fitScale(fitSize: SizeF): Float = max(fitSize.width / width, fitSize.height / height)

/**
 * The outline is laid out with its baseline at y = 0, so the bounds are relative to that origin.
 */
fun Paint.textBounds(text: String) =
    Path()
        .let { it.also { getTextPath(text, 0, text.length, 0f, 0f, it) } }
        .pathBounds()

/**
 * A path with no edges gives 0, the same as a point lying on an edge.
 */
fun PointF.distanceToPath(path: PathShape): Float =
    with(path.edges.map { it.distanceTo(this) }) { minOrNull() ?: 0f }
