package com.obnenor.gandalf.network.model

import k7.c_2

class TokenResponse {

    @c_2("id")
    var id: String? = null

    /**
     * Stays null when no result is set.
     */
    @c_2("result")
    var token: String? = null

}
