/*
 * Draws each shape's path filled with its solid colour, skipping shapes whose fill is not a
 * SolidFill.
 */
package app.geometry

import android.graphics.Canvas

object ShapeRenderer {

    /**
     * One Paint is shared by every call and recoloured before each draw.
     */
    private val fillPaint = PaintFactory().createPaint()

    fun drawShapes(
        canvas: Canvas,
        shapes: List<Shape>,
    ) {
        shapes.forEach { shape ->
            (shape.style.fill as? SolidFill)?.let {
                fillPaint.color = it.color
                canvas.drawPath(shape.path, fillPaint)
            }
        }
    }
}
