/*
 * Params for a token request; isGeoIP defaults to null when it is not given.
 */
package com.obnenor.gandalf.network.model

data class TokenParams(
    val clientId: String,
    val application: ApplicationParams,
    val device: DeviceParams,
    val segmentation: SegmentationParams,
    val isGeoIP: Boolean? = null
) : Params
