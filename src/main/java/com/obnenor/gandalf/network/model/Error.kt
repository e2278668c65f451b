package com.obnenor.gandalf.network.model

import com.google.gson.annotations.SerializedName

/**
 * A JSON-RPC error; code 3 means the token is invalid.
 */
class Error {

    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null
}
