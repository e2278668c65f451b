/*
 * Gson-mapped pair of optional impression limits, global and per session.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class ImpressionLimit {
    @SerializedName("global")
    var global: Int? = null

    @SerializedName("session")
    var session: Int? = null
}
