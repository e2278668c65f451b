package com.obnenor.gandalf.model

import k7.c_2

/**
 * The annotation values match the constant names exactly, as UTC and CLIENT.
 */
enum class Timezone {
    @c_2("UTC")
    UTC,
    @c_2("CLIENT")
    CLIENT
}
