/*
 * Maps a serialized orientation string to an enum value. Only an exact "portrait" or "landscape"
 * matches, case included; anything else, including "", becomes ANY.
 */
package app.config

enum class Orientation(val serialized: String) {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape"),
    ANY("");

    companion object OrientationParser {
        fun fromValue(value: String) : Orientation {
            if (value == PORTRAIT.serialized) return PORTRAIT
            if (value == LANDSCAPE.serialized) return LANDSCAPE

            return ANY
        }
    }
}
