/*
 * Result of PoleFinder: a centre point and its signed distance to the path's edges, used as a
 * radius.
 */
package app.geometry

import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.sqrt

data class PoleOfInaccessibility(
    val center: PointF,
    val radius: Float,
) {
    /**
     * Gives the square inscribed in the circle: side = 2r/√2, so r = 10 gives a side of about
     * 14.14, reaching 7.07 each way from the centre.
     */
    fun bounds() = with(radius * 2 / sqrt(2f)) { 
        (this / 2).let { half ->
            center.run { RectF(x - half, y - half, x + half, y + half) }
        }
    }
}
