/*
 * A referrer entry, whose id Gson reads from the JSON key "key".
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class ReferrerItem {
    @SerializedName("key")
    lateinit var id: String
}
