package com.obnenor.gandalf.model

import serialization.JsonKey

class CreativeModel {
    @JsonKey("type")
    lateinit var type : String

    @JsonKey("info")
    lateinit var info : CreativeInfo

    /**
     * Only background is optional; type and info must be assigned first.
     */
    @JsonKey("background")
    var background : CreativeBackground? = null
}
