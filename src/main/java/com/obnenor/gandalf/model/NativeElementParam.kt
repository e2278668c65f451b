/*
 * One parameter of a native element, with a required name and type and optional allowed choices.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class NativeElementParam {
    @SerializedName("name")
    lateinit var name: String
    @SerializedName("type")
    lateinit var type: String
    @SerializedName("choices")
    var choices: List<String>? = null
}
