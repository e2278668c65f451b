/*
 * Days of the week, read by Gson from short lowercase codes through SerializedName.
 */
package com.obnenor.gandalf.model.internal

import com.google.gson.annotations.SerializedName

enum class WeekDay {
    @SerializedName("mon")
    MONDAY,
    @SerializedName("tue")
    TUESDAY,
    @SerializedName("wed")
    WEDNESDAY,
    /**
     * Thursday's code is the four-letter "thur", while every other day's code has three letters.
     */
    @SerializedName("thur")
    THURSDAY,
    @SerializedName("fri")
    FRIDAY,
    @SerializedName("sat")
    SATURDAY,
    @SerializedName("sun")
    SUNDAY
}
