/*
 * Kinds of fill: solid, linear gradient or radial gradient.
 */
package app.geometry

enum class FillType {
    Solid,
    LinearGradient,
    RadialGradient
}
