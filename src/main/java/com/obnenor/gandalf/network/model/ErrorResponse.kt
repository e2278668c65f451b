/*
 * Gson target for a reply that carries an id and an error.
 */
package com.obnenor.gandalf.network.model

import com.google.gson.annotations.SerializedName

class ErrorResponse {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("error")
    var error: Error? = null
}
