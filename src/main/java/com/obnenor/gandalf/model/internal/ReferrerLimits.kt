/*
 * Referrer ids a campaign requires or excludes, checked by ReferrerLimits.isCorresponds.
 */
package com.obnenor.gandalf.model.internal

data class ReferrerLimits(
    val includeIds: Set<String>,
    val excludeIds: Set<String>
)
