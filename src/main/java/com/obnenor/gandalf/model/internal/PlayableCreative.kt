/*
 * Holds a playable creative's URL, button timeout, optional background and free-form attributes.
 */
package com.obnenor.gandalf.model.internal

import com.obnenor.gandalf.model.CreativeBackground

data class PlayableCreative(
    val showButtonTimeout: Int,
    val url: String,
    val attributes: Map<String, Any?>,
    val background: CreativeBackground?
): Creative()
