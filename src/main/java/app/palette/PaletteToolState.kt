/*
 * Tool state variants; for a bucket tool, color matching only reports whether spray charges
 * remain.
 */
package app.palette

sealed class PaletteToolState {
    fun isColorEquals(color: Int) = when (this) {
        is PaletteTool -> this.color == color
        is BucketPaintTool -> this.sprayLimit.hasCharges()
    }

    fun getColorOrNull() = when (this) {
        is PaletteTool -> this.color
        else -> null
    }
}
