/*
 * A gradient stop made of an offset and a color, compared by value.
 */
package app.geometry

class GradientPoint(private val offset: Float,
                    private val color: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GradientPoint) return false

        // compareTo matches Float.hashCode: NaN offsets count as equal and 0.0 differs from -0.0,
        // so equal stops always hash alike.
        if (offset.compareTo(other.offset) != 0) return false
        if (color != other.color) return false

        return true
    }

    override fun hashCode(): Int {
        var result = offset.hashCode()
        result = 31 * result + color
        return result
    }

    override fun toString(): String {
        return "GradientPoint(offset=$offset, color=$color)"
    }
}
