/*
 * Flattens a PathShape by replacing each cubic and quadratic curve with LineTo segments through
 * points sampled along it, while moves, lines and closes pass through unchanged. Each curve starts
 * at the end point of the last converted segment, and the sample count comes from accuracy.level.
 * The result is rebuilt with PathShape.fromCommands.
 */
package app.geometry

import android.graphics.PointF
import app.geometry.PathSegment.Close
import app.geometry.PathSegment.CubicTo
import app.geometry.PathSegment.LineTo
import app.geometry.PathSegment.MoveTo
import app.geometry.PathSegment.QuadTo

class PathFlattener(
    private val accuracy: Accuracy,
) {

    // Turns sampled points into LineTos, skipping the first point when it equals the current point
    private fun lineTos(
        from: PointF,
        points: List<PointF>,
    ): List<PathSegment> {
        val segments = mutableListOf<PathSegment>()
        if (points.isNotEmpty()) {
            // The first sample is normally the start point itself; skipping it avoids a
            // zero-length LineTo.
            if (from != points.first()) {
                segments.add(LineTo(points.first()))
            }
            for (index in 1 until points.size) {
                segments.add(LineTo(points[index]))
            }
        }
        return segments
    }

    private fun steps() = accuracy.level

    fun flatten(path: PathShape): PathShape {
        val converted = mutableListOf<PathSegment>()
        path.commands.forEach { segment ->
            when (segment) {
                is LineTo,
                is MoveTo,
                is Close -> converted.add(segment)
                is CubicTo -> {
                    // A curve with no preceding segment, or one following a Close, whose endPoint
                    // is null, has no start point and is dropped.
                    val from = converted.lastOrNull()?.endPoint() ?: return@forEach
                    val bezierPoints = BezierSampler.sample(steps(), from, segment.fromPoint, segment.throughPoint, segment.toPoint)
                    converted += lineTos(from, bezierPoints)
                }
                is QuadTo -> {
                    val from = converted.lastOrNull()?.endPoint() ?: return@forEach
                    // fromPoint is the control point: with 4 steps the curve is sampled at t = 0,
                    // 0.25, 0.5, 0.75 and 1, the t = 0 sample equals from and is skipped, leaving
                    // four LineTos.
                    val bezierPoints = QuadraticBezier.sample(steps(), from, segment.fromPoint, segment.toPoint)
                    converted += lineTos(from, bezierPoints)
                }
            }
        }
        return PathShape.fromCommands(converted)
    }
}
