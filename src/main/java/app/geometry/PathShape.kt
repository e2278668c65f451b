/*
 * A Path that records each moveTo, lineTo, quadTo, cubicTo and close as a PathSegment in commands
 * while drawing it. From that record it derives points, straight edges, bounds tests and
 * containment. area, centroid and polygonize first flatten curves through approximate and work on
 * the flattened points.
 */
package app.geometry

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF

class PathShape : Path() {

    companion object {
        /**
         * Replays each segment through applyCommand, so the new shape both draws and records them
         * in the same order.
         */
        fun fromCommands(commands: List<PathSegment>): PathShape {
            val path = PathShape()

            for (command in commands) {
                path.applyCommand(command)
            }

            return path
        }
    }

    /**
     * Kept in call order; entries added directly to this list are not drawn.
     */
    val commands = arrayListOf<PathSegment>()
    /**
     * Built on first access and cached, so commands added later change neither edges nor contains.
     */
    val edges : List<LineSegment> by lazy { calculateEdges() }

    val bounds: RectF
        get() = this.pathBounds()

    val points: List<PointF>
        get() {
            val points = mutableListOf<PointF>()
            for (command in commands) {
                points.addAll(command.points())
            }
            return points
        }

    /**
     * Each branch calls an overridden method, which draws and appends the same segment.
     */
    fun applyCommand(cmd: PathSegment) {
        if (cmd is PathSegment.MoveTo) {
            moveTo(cmd.toPoint.x, cmd.toPoint.y)
        } else if (cmd is PathSegment.LineTo) {
            lineTo(cmd.toPoint.x, cmd.toPoint.y)
        }
        else if (cmd is PathSegment.QuadTo) {
            quadTo(cmd.fromPoint.x, cmd.fromPoint.y, cmd.toPoint.x, cmd.toPoint.y)
        }
        else if (cmd is PathSegment.CubicTo) {
            cubicTo(cmd.fromPoint.x, cmd.fromPoint.y, cmd.throughPoint.x, cmd.throughPoint.y, cmd.toPoint.x, cmd.toPoint.y)
        }
        else if (cmd is PathSegment.Close) {
            close()
        }
    }

    /**
     * Sums (p_i + p_j) × cross over the flattened points and divides by 6 × signed area. Both
     * carry the same sign, so either winding gives the same point. Example: with points
     * (0,0),(1,0),(1,1),(0,1) the sum is (3,3) and area 1, giving (0.5,0.5).
     */
    fun centroid(accuracy: Accuracy = Accuracy.Fine): PointF {
        val area = area(accuracy)

        // Zero area, which includes an empty point list, would divide by zero below, so it throws
        // IllegalStateException instead.
        check(area != 0f) {
            "Can't find centroid of path. Invalid path area."
        }

        val points = approximate(accuracy = accuracy).points

        var centroid = PointF()
        for (i in points.indices) {
            val j = (i + 1) % points.size
            val cross = points[i].x * points[j].y - points[i].y * points[j].x
            centroid = centroid.plus(points[i]
                .plus(points[j])
                .times(cross))
        }
        return centroid.div(6 * area)
    }

    /**
     * Each override draws first, then appends the matching segment, keeping commands aligned with
     * the drawn path.
     */
    override fun close() {
        super.close()
        commands.add(PathSegment.Close)
    }

    override fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        super.cubicTo(x1, y1, x2, y2, x3, y3)
        commands.add(PathSegment.CubicTo(PointF(x1, y1), PointF(x2, y2), PointF(x3, y3)))
    }

    /**
     * Points outside the bounds are rejected before the winding test over edges.
     */
    fun contains(point: PointF): Boolean {
        val bounds = RectF()
        computeBounds(bounds, true)

        if (!bounds.contains(point.x, point.y)) {
            return false
        }

        return isInside(point, edges)
    }

    // segmentStart is the current point, previousVertex the start of the current subpath
    private fun calculateEdges(): MutableList<LineSegment> {
        val edges = mutableListOf<LineSegment>()
        var segmentStart: PointF? = null
        var previousVertex: PointF? = null

        // A lineTo before any moveTo adds no edge because segmentStart is still null.
        commands.forEach {
            when (it) {
                is PathSegment.MoveTo -> {
                    segmentStart = it.toPoint
                    previousVertex = segmentStart
                }
                is PathSegment.LineTo -> {
                    segmentStart?.let { start ->
                        edges.add(LineSegment(start, it.toPoint))
                        segmentStart = it.toPoint
                    }
                }
                is PathSegment.Close -> {
                    // Close adds the edge back to the subpath start and makes that start the
                    // current point again.
                    if (segmentStart != null && previousVertex != null) {
                        edges.add(LineSegment(segmentStart!!, previousVertex!!))
                    }
                    segmentStart = previousVertex
                }
                is PathSegment.QuadTo -> {
                    segmentStart = it.toPoint
                }
                is PathSegment.CubicTo -> {
                    segmentStart = it.toPoint
                }
            }
        }

        return edges
    }

    // winding number test
    private fun isInside(point: PointF, edges: List<LineSegment>): Boolean {
        // An edge whose y crosses from at or below point.y to above it adds 1 when crossSide is
        // positive. One crossing the other way subtracts 1 when crossSide is negative. The
        // half-open y test counts a vertex on the line once; nonzero means inside.
        var windingNumber = 0

        edges.forEach { e ->
            if (e.p1.x >= point.x || e.p2.x >= point.x) {
                if (e.p1.y <= point.y) {
                    if (e.p2.y > point.y) {
                        val d = e.crossSide(point)
                        if (d > 0) ++windingNumber
                    }
                }
                else if (e.p2.y <= point.y) {
                    if (e.crossSide(point) < 0) --windingNumber
                }
            }
        }

        return windingNumber != 0
    }

    override fun lineTo(x: Float, y: Float) {
        super.lineTo(x, y)
        commands.add(PathSegment.LineTo(PointF(x, y)))
    }

    override fun moveTo(x: Float, y: Float) {
        super.moveTo(x, y)
        commands.add(PathSegment.MoveTo(PointF(x, y)))
    }

    /**
     * Shoelace sum over the flattened points, wrapping the last point to the first; the sign
     * follows the outline direction. Example: (0,0),(4,0),(4,3),(0,3) sums to 24, giving 12. No
     * points give 0.
     */
    fun area(accuracy: Accuracy) : Float {
        val points = approximate(accuracy = accuracy).points

        var a = 0f

        for (i in points.indices) {
            val j = (i + 1) % points.size
            a += points[i].x * points[j].y
            a -= points[i].y * points[j].x
        }

        return a / 2
    }

    override fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        super.quadTo(x1, y1, x2, y2)
        commands.add(PathSegment.QuadTo(PointF(x1, y1), PointF(x2, y2)))
    }

    /**
     * Flattens with the given accuracy, Coarse by default, and returns what PoleFinder.findPole
     * computes for that flattened path using precision.
     */
    fun polygonize(precision: Float = 0.5f, poligonizeAccuracy: Accuracy = Accuracy.Coarse): PoleOfInaccessibility {
        val path = approximate(accuracy = poligonizeAccuracy)
        val finder = PoleFinder(precision)
        val pole = finder.findPole(path)

        return pole
    }

    fun approximate(accuracy: Accuracy = Accuracy.Fine): PathShape {
        val flattener = PathFlattener(accuracy)
        return flattener.flatten(this)
    }
}
