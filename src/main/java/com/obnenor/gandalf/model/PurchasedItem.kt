/*
 * A purchased product, whose id Gson reads from the JSON key "key".
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class PurchasedItem {
    @SerializedName("key")
    lateinit var product: String
}
