/*
 * Gson fills these fields from a JSON badge object by their SerializedName keys; keys missing from
 * the JSON leave the declared defaults in place.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class BadgeCreativeInfo {
    @SerializedName(value = "tag")
    lateinit var tag: String
    @SerializedName(value = "last_minutes_timer")
    var lastMinutesTimer: Int? = null
    @SerializedName(value = "title")
    var title: String? = null
    @SerializedName(value = "image")
    var image: String? = null
    @SerializedName(value = "text")
    var labelText: String? = null
    /**
     * The JSON key here is value, and its object becomes this string-keyed map.
     */
    @SerializedName(value = "value")
    var attributes: Map<String, Any>? = null
    @SerializedName(value = "is_timer_hidden")
    var isTimerHidden: Boolean = false
}
