/*
 * An application's name and version; data class equality compares both.
 */
package com.obnenor.gandalf.network.model

data class ApplicationParams(
    val name: String,
    val version: String
)
