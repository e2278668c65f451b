/*
 * Gson maps the JSON strings "top" and "bottom" to these constants.
 */
package com.obnenor.gandalf.model.internal

import com.google.gson.annotations.SerializedName

enum class BannerPosition {

    @SerializedName("top") TOP,
    @SerializedName("bottom") BOTTOM
}
