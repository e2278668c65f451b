/*
 * Samples a quadratic Bézier at evenly spaced parameters, as used by PathFlattener.
 */
package app.geometry

import android.graphics.PointF

internal class QuadraticBezier {
    companion object {
        private fun pointAt(
            t: Float,
            start: PointF,
            control: PointF,
            end: PointF,
        ): PointF {
            // Bernstein form (1−t)²·start + 2(1−t)t·control + t²·end; t = 0 gives start and t = 1
            // gives end.
            val x = (1f - t) * (1f - t) * start.x + 2 * (1f - t) * t * control.x + t * t * end.x
            val y = (1f - t) * (1f - t) * start.y + 2 * (1f - t) * t * control.y + t * t * end.y
            return PointF(x, y)
        }

        fun sample(
            accuracy: Int,
            p0: PointF,
            p1: PointF,
            p2: PointF,
        ): List<PointF> {
            val points = mutableListOf<PointF>()
            // Returns accuracy+1 points including both ends; an accuracy of 0 yields one point at
            // t = 0f/0, which is NaN.
            for (index in 0..accuracy) {
                points.add(pointAt(index.toFloat() / accuracy, p0, p1, p2))
            }
            return points
        }
    }
}
