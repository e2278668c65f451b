package com.obnenor.gandalf.analytics.events

import com.google.gson.Gson
import k7.c_2
import utils.GsonUtils

data class ApplovinImpressionData(
    @c_2("adUnitId")
    val adUnitId: String?,
    @c_2("networkName")
    val networkName: String?
) {
    companion object {
        /**
         * Converts the map to JSON and parses it back, so map keys are read through the same Gson
         * mapping as any JSON input.
         */
        fun createFromMap(map: Map<String, Any>): ApplovinImpressionData {
            val gson = Gson()
            val json = gson.toJson(map)
            return GsonUtils.fromJson(gson, json, ApplovinImpressionData::class.java)
        }
    }
}
