package com.obnenor.gandalf.model

import k7.c_2

class ImpressionLimit {
    @c_2("global")
    var global: Int? = null

    /**
     * Both limits stay null until a value is assigned.
     */
    @c_2("session")
    var session: Int? = null
}
