/*
 * Pairs a creative's type and info, both of which throw on read if absent, with an optional
 * background.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class CreativeModel {
    @SerializedName("type")
    lateinit var type : String

    @SerializedName("info")
    lateinit var info : CreativeInfo

    @SerializedName("background")
    var background : CreativeBackground? = null
}
