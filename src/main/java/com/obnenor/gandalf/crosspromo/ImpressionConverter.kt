/*
 * Turns an Impression into a string map by writing it to JSON with Gson and parsing that JSON back
 * as a map.
 */
package com.obnenor.gandalf.crosspromo

import com.obnenor.gandalf.model.Impression
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun Impression.toMap(): Map<String, String> {
    val gson = Gson()
    val type = object : TypeToken<Map<String, Any>>() {}.type
    val map = gson.fromJson<Any>(gson.toJson(this), type) as Map<String, Any>

    // Gson parses JSON numbers as Double here, so the field value 3 becomes "3.0".
    return map.mapValues { it.value.toString() }
}
