/*
 * One content entry; reading key or link throws if the JSON lacked them, while absent tags and
 * previews stay empty.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class ContentItem {
    @SerializedName("key")
    lateinit var key: String

    @SerializedName("link")
    lateinit var link: String

    @SerializedName("tags")
    var tags = listOf<String>()

    @SerializedName("previews")
    var previews = listOf<String>()
}
