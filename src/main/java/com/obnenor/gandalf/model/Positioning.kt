package com.obnenor.gandalf.model

import k7.c_2

class Positioning {
    @c_2("period")
    var period: Int? = null
    @c_2("from_value")
    var startPosition: Int? = null
    @c_2("to_value")
    var endPosition: Int? = null
    /**
     * Both the array and its individual elements may be null.
     */
    @c_2("in_list")
    var fixedPositions: Array<Int?>? = null
}
