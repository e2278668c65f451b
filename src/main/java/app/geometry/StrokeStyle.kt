/*
 * Holds a stroke color with optional width, line cap and line join.
 */
package app.geometry

import android.graphics.Paint
import androidx.annotation.ColorInt

data class StrokeStyle(
    @ColorInt
    val color: Int,
    val strokeWidth: Float?,
    val strokeLineCap: Paint.Cap?,
    val strokeLineJoin: Paint.Join?
)
