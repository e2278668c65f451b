/*
 * Spread options taken by GradientFill.setSpreadMode.
 */
package app.geometry

enum class SpreadMode {
    Pad,
    Reflect,
    Repeat
}
