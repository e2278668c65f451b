package com.obnenor.gandalf.model.internal

/**
 * Built by Splashscreen.createFromModel for type "no": no splash, only a timeout in seconds.
 */
data class NoSplash(
    val timeout: Double
): Splashscreen()
