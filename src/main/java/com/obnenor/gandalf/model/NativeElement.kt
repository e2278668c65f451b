/*
 * A named native element from JSON, with an optional type and an optional list of parameters.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class NativeElement {
    @SerializedName("name")
    lateinit var name: String
    @SerializedName("type")
    var type: String? = null
    @SerializedName("params")
    var params: List<NativeElementParam>? = null

}
