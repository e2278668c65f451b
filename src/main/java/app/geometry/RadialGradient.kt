/*
 * Fill of FillType.RadialGradient built on GradientFill, with setters for centre coordinates and
 * radius.
 */
package app.geometry

class RadialGradient : GradientFill(FillType.RadialGradient) {

    fun setCenterX(value: Float) {}

    fun setCenterY(value: Float) {}

    fun setRadius(value: Float) {}
}
