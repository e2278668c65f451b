/*
 * Gson target for a reply whose boolean "result" is read into success.
 */
package com.obnenor.gandalf.network.model

import com.google.gson.annotations.SerializedName

class StoreResponse {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("result")
    var success: Boolean = false

}
