/*
 * Sealed set of path commands, each holding its target point and any control points; the start of
 * a segment is the end of the one before it.
 */
package app.geometry

import android.graphics.PointF

sealed class PathSegment {

    /**
     * Close has no end point of its own, so callers such as PathFlattener must handle null.
     */
    fun endPoint() =
        when (this) {
            is MoveTo -> toPoint
            is LineTo -> toPoint
            is CubicTo -> toPoint
            is QuadTo -> toPoint
            is Close -> null
        }

    /**
     * Points come in command order, control points first and the target last; Close yields an
     * empty list.
     */
    fun points() =
        when (this) {
            is MoveTo -> listOf(toPoint)
            is LineTo -> listOf(toPoint)
            is CubicTo -> listOf(fromPoint, throughPoint, toPoint)
            is QuadTo -> listOf(fromPoint, toPoint)
            is Close -> listOf()
        }

    class MoveTo(
        val toPoint: PointF,
    ) : PathSegment()

    class LineTo(
        val toPoint: PointF,
    ) : PathSegment()

    /**
     * fromPoint and throughPoint are the two control points and toPoint the end.
     */
    class CubicTo(
        val fromPoint: PointF,
        val throughPoint: PointF,
        val toPoint: PointF,
    ) : PathSegment()

    object Close : PathSegment()

    class QuadTo(
        val fromPoint: PointF,
        val toPoint: PointF,
    ) : PathSegment()

}
