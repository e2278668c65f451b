/*
 * A device's name and version; data class equality compares both fields.
 */
package com.obnenor.gandalf.network.model

data class DeviceParams(
    val name: String,
    val version: String
)
