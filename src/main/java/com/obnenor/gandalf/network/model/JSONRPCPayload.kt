package com.obnenor.gandalf.network.model

import k7.c_2

/**
 * The version defaults to "2.0", and params may be null.
 */
class JSONRPCPayload(
    @c_2("id")
    val id: String,

    @c_2("method")
    val method: String,

    @c_2("params")
    val params: Params? = null,

    @c_2("jsonrpc")
    val version: String = "2.0"
)
