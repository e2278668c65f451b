package com.obnenor.gandalf.model

import serialization.JsonKey

class CreativeBackground {
    @JsonKey("color")
    var color: String? = null

    /**
     * These start at 100 and false until the payload sets them.
     */
    @JsonKey("opacity")
    var opacity : Int = 100

    @JsonKey("is_blurred")
    var isBlurred : Boolean = false
}
