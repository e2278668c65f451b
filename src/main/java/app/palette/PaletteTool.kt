/*
 * Palette tool state that paints with one chosen color value.
 */
package app.palette

import androidx.annotation.ColorInt

data class PaletteTool(
    @ColorInt val color: Int
) : PaletteToolState()
