package com.obnenor.gandalf.model

import serialization.JsonKey

class ContentItem {
    /**
     * Key and link have no default; reading them unassigned throws.
     */
    @JsonKey("key")
    lateinit var key: String

    @JsonKey("link")
    lateinit var link: String

    @JsonKey("tags")
    var tags = listOf<String>()

    @JsonKey("previews")
    var previews = listOf<String>()
}
