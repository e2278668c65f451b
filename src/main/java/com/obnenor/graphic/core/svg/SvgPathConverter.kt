package com.obnenor.graphic.core.svg

import android.graphics.PointF
import app.geometry.PathSegment
import app.geometry.PathShape
import com.caverock.androidsvg.h_2
import com.caverock.androidsvg.i_2
import java.util.LinkedList

/**
 * Path state persists across calls, so one instance builds exactly one path.
 */
class SvgPathConverter() : h_2.x_2 {

    private var path: PathShape = PathShape()
    /**
     * -1 marks "no current point". close() restores it so the next move is never skipped.
     */
    private var lastX: Float = -1f
    private var lastY: Float = -1f

    /**
     * A subpath's move and first line wait here until further drawing shows the subpath is not
     * degenerate.
     */
    private val pendingCommands = LinkedList<PathSegment>()

    private fun flushPending() {
        pendingCommands.forEach { path.applyCommand(it) }
        pendingCommands.clear()
    }

    private fun clearPending() {
        pendingCommands.clear()
    }

    override fun a(x: Float, y: Float, x1: Float, y1: Float) {
        flushPending()
        path.quadTo(x, y, x1, y1)
        lastX = x1
        lastY = y1
    }

    /**
     * A move to the current point is ignored. A new move discards anything still pending.
     */
    override fun b(x: Float, y: Float) {
        if (x == lastX && y == lastY) {
            return
        } else {
            clearPending()
            pendingCommands.add(PathSegment.LineTo(PointF(x, y)))
            lastX = x
            lastY = y
        }
    }

    override fun c(x: Float, y: Float, x1: Float, y1: Float, x2: Float, y2: Float) {
        flushPending()
        path.cubicTo(x, y, x1, y1, x2, y2)
        lastX = x2
        lastY = y2
    }

    override fun close() {
        if (pendingCommands.isEmpty()) {
            path.close()
        } else {
            // Three or more pending points are drawn and closed. Fewer are discarded together with
            // the close.
            if (pendingCommands.size > 2) {
                flushPending()
                path.close()
            } else {
                clearPending()
            }
        }
        lastX = -1f
        lastY = -1f
    }

    override fun d(rx: Float, ry: Float, rotation: Float, largeArc: Boolean, sweep: Boolean, x: Float, y: Float) {
        // Queued points are flushed first. lastX/lastY must be passed as the arc's start before
        // they are updated.
        flushPending()
        i_2.l(
            lastX, lastY,
            rx, ry,
            rotation, largeArc, sweep,
            x, y, this
        )
        lastX = x
        lastY = y
    }

    override fun e(x: Float, y: Float) {
        if (x == lastX && y == lastY) {
            return
        } else {
            if (pendingCommands.isEmpty()) {
                path.lineTo(x, y)
            } else {
                // Only the second point of a subpath is queued. After that, lines draw
                // immediately.
                if (pendingCommands.size > 1) {
                    flushPending()
                    path.lineTo(x, y)
                } else {
                    pendingCommands.add(PathSegment.MoveTo(PointF(x, y)))
                }
            }
            lastX = x
            lastY = y
        }
    }

    fun buildPath(element: h_2.w_2?): PathShape {
        // A null element returns the path unchanged.
        if (element == null) {
            return path
        }
        element.h(this)
        return path
    }

}
