package com.obnenor.gandalf.model

import k7.c_2

/**
 * A missing text leaves the badge label as an empty string.
 */
data class LtoTag(
    @c_2("name") var name: String,
    @c_2("is_timer_hidden") var isTimerHidden: Boolean = false,
    @c_2("text") var text: String? = null
)
