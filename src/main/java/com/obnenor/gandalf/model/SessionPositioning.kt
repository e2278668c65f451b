/*
 * Holds two optional positioning rules, read from the JSON keys "session" and "event".
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class SessionPositioning {
    @SerializedName("session")
    var session: Positioning? = null
    @SerializedName("event")
    var event: Positioning? = null
}
