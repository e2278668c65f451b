/*
 * Background style for a creative; absent keys leave no color, opacity 100 and no blur.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class CreativeBackground {
    @SerializedName("color")
    var color: String? = null

    @SerializedName("opacity")
    var opacity : Int = 100

    @SerializedName("is_blurred")
    var isBlurred : Boolean = false
}
