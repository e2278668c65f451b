package com.obnenor.gandalf.model.config

/**
 * The orientation the app's launch activity supports, sent as the token's segmentation.
 */
enum class Orientation(val value: String) {
    UNKNOWN("unknown"),
    PORTRAIT("portrait"),
    LANDSCAPE("landscape"),
    BOTH("both")
}
