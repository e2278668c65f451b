package com.obnenor.gandalf.model

/**
 * A product campaign nested in a parent campaign; id is its product id.
 */
data class ChildCampaign(
    val id: String,
    val name: String
)
