/*
 * A segment between two points, with a side test against its line and the shortest distance from a
 * point to the segment.
 */
package app.geometry

import android.graphics.PointF

class LineSegment(
    val p1: PointF,
    val p2: PointF,
) {

    // Sign tells on which side of the line through p1 and p2 the point lies
    fun crossSide(point: PointF) = (p2.x - p1.x) * (point.y - p1.y) - (point.x - p1.x) * (p2.y - p1.y)

    /**
     * Projects the point onto the line, t being the fraction along p1 to p2, and clamps t outside
     * 0..1 to the nearer end: p1 (0,0), p2 (10,0), point (15,3) gives t = 1.5, so the result is
     * the distance to p2, √34.
     */
    fun distanceTo(point: PointF): Float {
        val segmentLength = p1.distance(p2)
        // A zero-length segment would divide by zero below.
        if (segmentLength == 0f) return p1.distance(point)
        val segmentVector = p2 - p1
        val crossProduct = ((point.x - p1.x) * segmentVector.x + (point.y - p1.y) * segmentVector.y)
        val t = crossProduct / (segmentLength * segmentLength)
        return when {
            t < 0.0 -> p1.distance(point)
            t > 1.0 -> p2.distance(point)
            0.0 <= t && t <= 1.0 -> point.distance(p1 + segmentVector * t)
            else -> 0f
        }
    }
}
