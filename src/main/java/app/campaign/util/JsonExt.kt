/*
 * Gson helpers: a null map serializes to "{}", and parse failures are logged and returned as null
 * instead of thrown.
 */
package app.campaign.util

import com.google.gson.Gson
import common.Logger2

fun Map<String, Any?>?.toJsonString(): String {
    this ?: return "{}"
    return Gson().toJson(this)
}

fun <T> Gson.fromJsonOrNull(jsonString: String, classOfT: Class<T>): T? {
    return try {
        // Any Exception is caught, and the full input string goes into the error log.
        this.fromJson(jsonString, classOfT)
    } catch (e: Exception) {
        Logger2.error("Can't parse json string: $jsonString", e)
        null
    }
}
