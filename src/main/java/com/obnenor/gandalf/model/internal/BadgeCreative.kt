/*
 * Holds badge display data and converts its attribute map to a typed object.
 */
package com.obnenor.gandalf.model.internal

import app.campaign.util.fromJsonOrNull as parseJson
import com.google.gson.Gson

data class BadgeCreative(
    val tag: String,
    val title: String,
    val labelText: String,
    val image: String?,
    val placeholder: String?,
    val hasTimer: Boolean,
    val lastMinutesTimer: Int?,
    val attributes: Map<String, Any>
) {

    fun <T> parsedAttributes(classOfT: Class<T>): T? {
        val gson = Gson()
        // Round-trips the map through JSON to parse it as classOfT.
        val json = gson.toJson(attributes)
        return gson.parseJson(json, classOfT)
    }
}
