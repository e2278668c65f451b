/*
 * Fill of FillType.LinearGradient built on GradientFill, with setters for start and end
 * coordinates.
 */
package app.geometry

class LinearGradient : GradientFill(FillType.LinearGradient) {
    fun setX1(value: Float) {}

    fun setY1(value: Float) {}

    fun setX2(value: Float) {}

    fun setY2(value: Float) {}

}
