package com.obnenor.gandalf.model

import k7.c_2

class Trigger : Event() {
    /**
     * The property is named showOnStart while the annotation value is is_showing, and it defaults
     * to false.
     */
    @c_2("is_showing")
    var showOnStart = false
}
