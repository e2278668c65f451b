/*
 * A badge read by Gson: a type string and its info, both lateinit, so reading either before it is
 * set throws.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class BadgeCreativeModel {
    @SerializedName(value = "type")
    lateinit var type: String
    @SerializedName(value = "info")
    lateinit var info: BadgeCreativeInfo
}
