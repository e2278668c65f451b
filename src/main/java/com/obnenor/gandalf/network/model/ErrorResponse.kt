package com.obnenor.gandalf.network.model

import k7.c_2

class ErrorResponse {

    @c_2("id")
    var id: String? = null

    /**
     * While this is null, invalidTokenError is false.
     */
    @c_2("error")
    var error: Error? = null
}
