package com.obnenor.gandalf.model.internal

import k7.c_2

/**
 * One condition checked by match: the input entry named name is compared with value by operation,
 * as type directs.
 */
class EventParam {
    @c_2("name")
    lateinit var name: String
    @c_2("operation")
    lateinit var operation: String
    @c_2("type")
    lateinit var type: String
    @c_2("value")
    var value: Any? = null
}
