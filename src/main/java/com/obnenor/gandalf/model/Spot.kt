package com.obnenor.gandalf.model

import k7.c_2

class Spot {
    /**
     * Reading name before it is assigned throws UninitializedPropertyAccessException.
     */
    @c_2("name")
    lateinit var name: String
}
