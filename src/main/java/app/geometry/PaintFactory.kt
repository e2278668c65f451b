/*
 * Creates anti-aliased fill paints, taking the colour from a SolidFill when one is given.
 */
package app.geometry

import android.graphics.Paint

class PaintFactory {

    private fun newFillPaint() =
        Paint().also {
            it.style = Paint.Style.FILL
            it.setFlags(Paint.ANTI_ALIAS_FLAG)
        }

    /**
     * Without a fill the paint keeps Paint's default colour.
     */
    fun createPaint(fill: SolidFill? = null) = newFillPaint().apply { fill?.let { color = it.color } }
}
