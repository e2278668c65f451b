/*
 * A fallback content asset; reading any of its four fields throws if the JSON lacked it.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class DefaultContentItem {

    @SerializedName("type")
    lateinit var type: String

    @SerializedName("image")
    lateinit var image: String

    @SerializedName("filename")
    lateinit var filename: String

    @SerializedName("name")
    lateinit var name: String
}
