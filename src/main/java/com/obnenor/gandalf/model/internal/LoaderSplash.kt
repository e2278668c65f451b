package com.obnenor.gandalf.model.internal

/**
 * Built by Splashscreen.createFromModel for type "loader": the loader shows for at least minTime
 * and at most maxTime seconds.
 */
data class LoaderSplash(
    val minTime: Double,
    val maxTime: Double
): Splashscreen()
