package com.obnenor.gandalf.network.model

import k7.c_2

class StoreResponse {

    @c_2("id")
    var id: String? = null

    /**
     * Stays false unless a result is assigned.
     */
    @c_2("result")
    var success: Boolean = false

}
