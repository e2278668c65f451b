/*
 * Samples a cubic Bézier curve at evenly spaced parameter values, giving timeSteps + 1 points from
 * p0 to p3 inclusive.
 */
package app.geometry

import android.graphics.PointF

internal class BezierSampler {

    companion object {
        /**
         * Example: timeSteps 4 gives t = 0, 0.25, 0.5, 0.75, 1. With timeSteps 0 the single t is
         * 0f / 0, which is NaN, so the point's coordinates are NaN.
         */
        fun sample(timeSteps: Int, p0: PointF, p1: PointF, p2: PointF, p3: PointF): List<PointF> {
            val points = mutableListOf<PointF>()
            for (j in 0..timeSteps) {
                val index = j.toFloat() / timeSteps
                val point = cubicPoint(index, p0, p1, p2, p3)
                points.add(point)
            }
            return points
        }

        private fun cubicPoint(t: Float,
                               point0: PointF,
                               point1: PointF,
                               point2: PointF,
                               point3: PointF): PointF {
            // These weights sum to 1, so t = 0 returns point0 and t = 1 returns point3.
            val s = 1 - t
            val b0 = s * s * s
            val b1 = s * s * t * 3
            val b2 = s * t * t * 3
            val b3 = t * t * t
            val x = b0 * point0.x + b1 * point1.x + b2 * point2.x + b3 * point3.x
            val y = b0 * point0.y + b1 * point1.y + b2 * point2.y + b3 * point3.y

            return PointF(x, y)
        }
    }
}
