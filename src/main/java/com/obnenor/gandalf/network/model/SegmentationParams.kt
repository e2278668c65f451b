/*
 * Locale, launch and orientation values nested in TokenParams as its segmentation field.
 */
package com.obnenor.gandalf.network.model

data class SegmentationParams(
    val lang: String,
    val country: String,
    val launchDate: String,
    val launchAt: Long,
    val newUser: Boolean,
    val orientation: String
)
