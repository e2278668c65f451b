/*
 * Checks a referrer id against the include and exclude lists.
 */
@file:JvmName("ReferrerLimitsKt")

package com.obnenor.gandalf.model.internal

/**
 * A null id fails any non-empty include list but passes any exclude list.
 */
internal fun ReferrerLimits.isCorresponds(referrerId: String?): Boolean {
    val includeIdsCondition = includeIds.isEmpty() || referrerId in includeIds
    val excludeIdsCondition = excludeIds.isEmpty() || (referrerId !in excludeIds)

    return includeIdsCondition && excludeIdsCondition
}
