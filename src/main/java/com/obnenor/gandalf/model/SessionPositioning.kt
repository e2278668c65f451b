package com.obnenor.gandalf.model

import k7.c_2

/**
 * Either positioning may be null, and both can be set at once.
 */
class SessionPositioning {
    @c_2("session")
    var session: Positioning? = null
    @c_2("event")
    var event: Positioning? = null
}
