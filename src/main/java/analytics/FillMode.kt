/*
 * Fill mode with a single constant, FILL_IN, which carries the lowercase string value fill_in.
 */
package analytics

enum class FillMode(val value: String) {
    FILL_IN("fill_in")
}
