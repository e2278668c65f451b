package com.obnenor.gandalf.model

import serialization.JsonKey

/**
 * All four fields are lateinit; reading one never assigned throws.
 */
class DefaultContentItem {

    @JsonKey("type")
    lateinit var type: String

    @JsonKey("image")
    lateinit var image: String

    @JsonKey("filename")
    lateinit var filename: String

    @JsonKey("name")
    lateinit var name: String
}
