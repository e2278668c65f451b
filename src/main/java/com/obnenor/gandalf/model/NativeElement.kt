package com.obnenor.gandalf.model

import k7.c_2

class NativeElement {
    /**
     * Reading name before it is assigned throws UninitializedPropertyAccessException.
     */
    @c_2("name")
    lateinit var name: String
    @c_2("type")
    var type: String? = null
    @c_2("params")
    var params: List<NativeElementParam>? = null

}
