package com.obnenor.gandalf.model

import k7.c_2

/**
 * Both fields are lateinit, so reading either before assignment throws.
 */
class SplashscreenModel {
    @c_2("context")
    lateinit var context: SplashscreenContext
    @c_2("type")
    lateinit var type: String
}
