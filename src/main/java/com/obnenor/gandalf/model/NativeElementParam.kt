package com.obnenor.gandalf.model

import k7.c_2

/**
 * Reading name or type before assignment throws, while choices may stay null.
 */
class NativeElementParam {
    @c_2("name")
    lateinit var name: String
    @c_2("type")
    lateinit var type: String
    @c_2("choices")
    var choices: List<String>? = null
}
