/*
 * Accuracy choices for path approximation, each with a fixed integer level.
 */
package app.geometry

sealed class Accuracy(val level: Int) {
    object Coarse : Accuracy(level = 5)
    object Fine : Accuracy(level = 10)
}
