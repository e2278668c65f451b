// Implements AndroidSVG's package-private PathInterface: so it sits in the library's package.
package com.caverock.androidsvg

import android.graphics.PointF
import app.geometry.PathSegment
import app.geometry.PathShape
import java.util.LinkedList
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Receives path commands from AndroidSVG's enumeratePath and writes them into one PathShape. A
 * move is held in pendingCommands, with at most one following line, until a curve, a second line
 * or a close arrives. A close that comes while only a move and one line are held drops them, so
 * such a subpath draws nothing. Moves and lines to the current point are skipped.
 */
class SvgPathConverter() : SVG.PathInterface {

    /**
     * buildPath returns this same object, so a second call on one converter keeps adding to the
     * first result.
     */
    private var path: PathShape = PathShape()
    /**
     * NaN marks "no current point". close() restores it so the next move is never skipped.
     */
    private var lastX: Float = Float.NaN
    private var lastY: Float = Float.NaN
    /**
     * This is set by every moveTo, even one skipped as a repeat. arcTo starts from it when close
     * has cleared the current point.
     */
    private var subpathStartX: Float = 0f
    private var subpathStartY: Float = 0f

    /**
     * Holds one MoveTo, optionally followed by one LineTo, since lineTo flushes rather than add a
     * second line.
     */
    private val pendingCommands = LinkedList<PathSegment>()

    /**
     * The buffered commands are written in their original order, and each drawing call runs this
     * before it draws.
     */
    private fun flushPending() {
        pendingCommands.forEach { path.applyCommand(it) }
        pendingCommands.clear()
    }

    private fun clearPending() {
        pendingCommands.clear()
    }

    override fun quadTo(x: Float, y: Float, x1: Float, y1: Float) {
        flushPending()
        path.quadTo(x, y, x1, y1)
        lastX = x1
        lastY = y1
    }

    override fun moveTo(x: Float, y: Float) {
        subpathStartX = x
        subpathStartY = y
        // After a close, lastX is NaN and never compares equal, so a move to the same point is
        // still recorded.
        if (x == lastX && y == lastY) {
            return
        } else {
            // A new move discards an unflushed move and line. For example, M0,0 L5,5 M10,10 keeps
            // only the MoveTo 10,10.
            clearPending()
            pendingCommands.add(PathSegment.MoveTo(PointF(x, y)))
            lastX = x
            lastY = y
        }
    }

    override fun cubicTo(x: Float, y: Float, x1: Float, y1: Float, x2: Float, y2: Float) {
        flushPending()
        path.cubicTo(x, y, x1, y1, x2, y2)
        lastX = x2
        lastY = y2
    }

    override fun close() {
        // With nothing buffered, the close applies to segments already written to the path.
        if (pendingCommands.isEmpty()) {
            path.close()
        } else {
            if (pendingCommands.size > 2) {
                flushPending()
                path.close()
            } else {
                clearPending()
            }
        }
        // Clearing the current point makes the next moveTo always record, and it makes arcTo fall
        // back to the subpath start.
        lastX = Float.NaN
        lastY = Float.NaN
    }

    override fun arcTo(rx: Float, ry: Float, rotation: Float, largeArc: Boolean, sweep: Boolean, x: Float, y: Float) {
        flushPending()
        // The arc emits its curves through this converter's own cubicTo or lineTo, so buffering
        // and the current point stay consistent.
        arcToCubics(
            if (lastX.isNaN()) subpathStartX else lastX, if (lastY.isNaN()) subpathStartY else lastY,
            rx, ry,
            rotation, largeArc, sweep,
            x, y, this
        )
        lastX = x
        lastY = y
    }

    override fun lineTo(x: Float, y: Float) {
        // A zero-length line adds nothing to the path.
        if (x == lastX && y == lastY) {
            return
        } else {
            if (pendingCommands.isEmpty()) {
                path.lineTo(x, y)
            } else {
                // A second line after a move flushes the move and the first line, then draws this
                // one.
                if (pendingCommands.size > 1) {
                    flushPending()
                    path.lineTo(x, y)
                } else {
                    pendingCommands.add(PathSegment.LineTo(PointF(x, y)))
                }
            }
            lastX = x
            lastY = y
        }
    }

    internal fun buildPath(element: SVG.PathDefinition?): PathShape {
        // A missing definition yields the empty path.
        if (element == null) {
            return path
        }
        element.enumeratePath(this)
        return path
    }

}

/**
 * An SVG elliptical arc from (x0, y0) to (x, y) as cubic curves on [pi] (endpoint to centre
 * parameterisation, SVG 1.1 appendix F.6). A zero radius gives a straight line; equal end points
 * give nothing.
 */
private fun arcToCubics(
    x0: Float, y0: Float,
    radiusX: Float, radiusY: Float,
    angle: Float, largeArc: Boolean, sweep: Boolean,
    x: Float, y: Float,
    pi: SVG.PathInterface
) {
    if (x0 == x && y0 == y) return
    if (radiusX == 0f || radiusY == 0f) {
        pi.lineTo(x, y)
        return
    }
    var rx = abs(radiusX.toDouble())
    var ry = abs(radiusY.toDouble())
    val phi = Math.toRadians(angle % 360.0)
    val cosPhi = cos(phi)
    val sinPhi = sin(phi)

    // The half-difference of the end points is rotated into the ellipse's axis frame.
    val dx2 = (x0 - x) / 2.0
    val dy2 = (y0 - y) / 2.0
    val x1 = cosPhi * dx2 + sinPhi * dy2
    val y1 = -sinPhi * dx2 + cosPhi * dy2

    // Radii too small for the end points are scaled up until they just fit.
    val lambda = (x1 * x1) / (rx * rx) + (y1 * y1) / (ry * ry)
    // Take (0,0) to (10,0) with rx = ry = 1 and no rotation. Then x1 = -5 and lambda = 25, so both
    // radii become 5 and the centre falls on the midpoint.
    if (lambda > 1) {
        rx *= sqrt(lambda)
        ry *= sqrt(lambda)
    }

    val num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1
    val den = rx * rx * y1 * y1 + ry * ry * x1 * x1
    // Rounding can push num slightly below zero, so it is clamped before the square root.
    var coef = sqrt(maxOf(0.0, num / den))
    // Of the two possible centres, this sign picks the one matching the flags.
    if (largeArc == sweep) coef = -coef
    val cx1 = coef * rx * y1 / ry
    val cy1 = -coef * ry * x1 / rx

    val cx = cosPhi * cx1 - sinPhi * cy1 + (x0 + x) / 2.0
    val cy = sinPhi * cx1 + cosPhi * cy1 + (y0 + y) / 2.0

    val ux = (x1 - cx1) / rx
    val uy = (y1 - cy1) / ry
    val vx = (-x1 - cx1) / rx
    val vy = (-y1 - cy1) / ry
    val startAngle = vectorAngle(1.0, 0.0, ux, uy)
    var sweepAngle = vectorAngle(ux, uy, vx, vy)
    // The sweep flag sets the direction: 0 needs a negative sweep and 1 a positive one.
    if (!sweep && sweepAngle > 0) sweepAngle -= 2 * PI
    if (sweep && sweepAngle < 0) sweepAngle += 2 * PI

    // One cubic per quarter turn at most.
    val segments = ceil(abs(sweepAngle) / (PI / 2)).toInt().coerceAtLeast(1)
    val delta = sweepAngle / segments
    // For a half turn there are 2 segments with delta = π/2. Then k = 4/3·tan(π/8) ≈ 0.5523, the
    // same value as KAPPA.
    val k = 4.0 / 3.0 * tan(delta / 4)
    var theta = startAngle
    for (i in 0 until segments) {
        val cos1 = cos(theta)
        val sin1 = sin(theta)
        val theta2 = theta + delta
        val cos2 = cos(theta2)
        val sin2 = sin(theta2)
        // Unit-circle points and handles, then scaled, rotated and moved onto the ellipse.
        val p1x = cos1 - k * sin1
        val p1y = sin1 + k * cos1
        val p2x = cos2 + k * sin2
        val p2y = sin2 - k * cos2
        // The last segment ends exactly on (x, y), so rounding never leaves a gap.
        val endX = if (i == segments - 1) x.toDouble() else cx + rx * cos2 * cosPhi - ry * sin2 * sinPhi
        val endY = if (i == segments - 1) y.toDouble() else cy + rx * cos2 * sinPhi + ry * sin2 * cosPhi
        pi.cubicTo(
            (cx + rx * p1x * cosPhi - ry * p1y * sinPhi).toFloat(),
            (cy + rx * p1x * sinPhi + ry * p1y * cosPhi).toFloat(),
            (cx + rx * p2x * cosPhi - ry * p2y * sinPhi).toFloat(),
            (cy + rx * p2x * sinPhi + ry * p2y * cosPhi).toFloat(),
            endX.toFloat(),
            endY.toFloat()
        )
        theta = theta2
    }
}

// Signed angle from vector u to vector v
private fun vectorAngle(ux: Double, uy: Double, vx: Double, vy: Double): Double {
    val dot = ux * vx + uy * vy
    val len = sqrt(ux * ux + uy * uy) * sqrt(vx * vx + vy * vy)
    // acos gives 0..π, with rounding kept inside [-1, 1]. The sign of the cross product then makes
    // the angle negative for a clockwise turn.
    val angle = acos((dot / len).coerceIn(-1.0, 1.0))
    return if (ux * vy - uy * vx < 0) -angle else angle
}
