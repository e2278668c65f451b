package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

/**
 * Timings start as Double.EMPTY and isForced starts as false until assigned.
 */
class SplashscreenContext {
    @SerializedName("is_forced")
    var isForced = false
    @SerializedName("timeout")
    var timeout = Double.EMPTY
    @SerializedName("exact_time")
    var time = Double.EMPTY
    @SerializedName("max_time")
    var maxTime = Double.EMPTY
    @SerializedName("min_time")
    var minTime = Double.EMPTY
}

/**
 * The timing a splash context has when the JSON gives none.
 */
val Double.Companion.EMPTY: Double
    get() = 0.0
