/*
 * Turns a loosely typed impression map into a typed record holding its ad unit id and network
 * name.
 */
package com.obnenor.gandalf.analytics.events

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class ApplovinImpressionData(
    @SerializedName("adUnitId")
    val adUnitId: String?,
    @SerializedName("networkName")
    val networkName: String?
) {
    companion object {
        fun createFromMap(map: Map<String, Any>): ApplovinImpressionData {
            val gson = Gson()
            val json = gson.toJson(map)
            // Keys that match neither serialized name are ignored, and missing keys leave the
            // fields null.
            return gson.fromJson(json, ApplovinImpressionData::class.java)
        }
    }
}
