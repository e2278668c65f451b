/*
 * Names where an impression came from, an event or a placement.
 */
package com.obnenor.gandalf.model

data class ImpressionSource(val name: String, val type: SourceType) {
    /**
     * Each type carries a lowercase raw string next to its enum name.
     */
    enum class SourceType(val rawValue: String) {
        EVENT("event"),
        PLACEMENT("placement");
    }
}
