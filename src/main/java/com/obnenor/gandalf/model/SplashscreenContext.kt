package com.obnenor.gandalf.model

import k7.c_2

/**
 * Timings start as Double.EMPTY and isForced starts as false until assigned.
 */
class SplashscreenContext {
    @c_2("is_forced")
    var isForced = false
    @c_2("timeout")
    var timeout = Double.EMPTY
    @c_2("exact_time")
    var time = Double.EMPTY
    @c_2("max_time")
    var maxTime = Double.EMPTY
    @c_2("min_time")
    var minTime = Double.EMPTY
}
