package com.obnenor.gandalf.model

import k7.c_2

class ReferrerItem {
    /**
     * Named id while the annotation value is key, and reading it unset throws.
     */
    @c_2("key")
    lateinit var id: String
}
