/*
 * Pairs an identified PathShape with its style; fills other than SolidFill report TRANSPARENT as
 * fillColor.
 */
package app.geometry

import android.graphics.Color.TRANSPARENT

data class Shape(
    val id: Int,
    val path: PathShape,
    val style: ShapeStyle,
) {
    val bounds get() = path.bounds

    val fillColor get() = (style.fill as? SolidFill)?.color ?: TRANSPARENT
}
