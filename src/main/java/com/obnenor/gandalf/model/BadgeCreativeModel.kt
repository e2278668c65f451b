package com.obnenor.gandalf.model

import k7.c_2

class BadgeCreativeModel {
    /**
     * Both fields are lateinit; reading either before assignment throws.
     */
    @c_2(value = "type")
    lateinit var type: String
    @c_2(value = "info")
    lateinit var info: BadgeCreativeInfo
}
