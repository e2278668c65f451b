package com.obnenor.gandalf.model.internal

import k7.c_2

internal enum class WeekDay {
    @c_2("mon")
    MONDAY,
    @c_2("tue")
    TUESDAY,
    @c_2("wed")
    WEDNESDAY,
    /**
     * Tags are three letters except this four-letter "thur", so keep it as it stands.
     */
    @c_2("thur")
    THURSDAY,
    @c_2("fri")
    FRIDAY,
    @c_2("sat")
    SATURDAY,
    @c_2("sun")
    SUNDAY
}
