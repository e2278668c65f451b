package com.obnenor.gandalf.model

import k7.c_2

/**
 * Either bound may be null, and the bounds are held as strings rather than numbers.
 */
class VersionLimit {
    @c_2("from")
    var versionFrom: String ? = null
    @c_2("to")
    var versionTo: String ? = null
}
