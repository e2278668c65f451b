/*
 * Solid colour fill whose equality and hash depend only on the colour.
 */
package app.geometry

import androidx.annotation.ColorInt

class SolidFill(
    @ColorInt var color: Int,
) : FillBase(FillType.Solid) {

    /**
     * color is a var, so changing it on a fill held in a hashed set or map alters its hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SolidFill) return false

        if (color != other.color) return false

        return true
    }

    override fun hashCode(): Int {
        // The colour int itself serves as the hash.
        return color
    }

    override fun toString(): String {
        return "SolidFillStyle(color=$color)"
    }
}
