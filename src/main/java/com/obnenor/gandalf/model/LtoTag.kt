/*
 * Gson-mapped offer tag. Its timer is visible by default and its text is optional.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

data class LtoTag(
    @SerializedName("name") var name: String,
    @SerializedName("is_timer_hidden") var isTimerHidden: Boolean = false,
    @SerializedName("text") var text: String? = null
)
