package com.obnenor.gandalf.model

import k7.c_2

class BadgeCreativeInfo {
    /**
     * Reading tag before deserialization assigns it throws, as lateinit has no default.
     */
    @c_2(value = "tag")
    lateinit var tag: String
    @c_2(value = "last_minutes_timer")
    var lastMinutesTimer: Int? = null
    @c_2(value = "title")
    var title: String? = null
    @c_2(value = "image")
    var image: String? = null
    @c_2(value = "text")
    var labelText: String? = null
    @c_2(value = "value")
    var attributes: Map<String, Any>? = null
    @c_2(value = "is_timer_hidden")
    var isTimerHidden: Boolean = false
}
