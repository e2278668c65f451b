/*
 * Request envelope that Gson serializes under the keys shown; version defaults to "2.0" and params
 * may be null.
 */
package com.obnenor.gandalf.network.model

import com.google.gson.annotations.SerializedName

class JSONRPCPayload(
    @SerializedName("id")
    val id: String,

    @SerializedName("method")
    val method: String,

    @SerializedName("params")
    val params: Params? = null,

    @SerializedName("jsonrpc")
    val version: String = "2.0"
)
