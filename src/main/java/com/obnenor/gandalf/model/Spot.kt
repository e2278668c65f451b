/*
 * A named spot whose name must come from the JSON.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class Spot {
    @SerializedName("name")
    lateinit var name: String
}
