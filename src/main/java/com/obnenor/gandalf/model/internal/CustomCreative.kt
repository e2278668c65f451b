/*
 * Creative subtype holding a screen id and attributes, built for screen and hardcoded models.
 */
package com.obnenor.gandalf.model.internal

data class CustomCreative(
    val screenId: String,
    val attributes: Map<String, Any>
) : Creative()
