/*
 * An Event with one extra flag from "is_showing", which is false when absent.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class Trigger : Event() {
    @SerializedName("is_showing")
    var showOnStart = false
}
