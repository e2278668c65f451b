/*
 * Fill and optional stroke for a shape; the fill defaults to solid black.
 */
package app.geometry

import android.graphics.Color.BLACK

data class ShapeStyle(
    val fill: FillBase = SolidFill(BLACK),
    val stroke: StrokeStyle? = null,
)
