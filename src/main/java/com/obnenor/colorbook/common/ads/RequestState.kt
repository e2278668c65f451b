/*
 * Adds an error property that returns data only when it is an AdsFailure, otherwise null.
 */
package com.obnenor.colorbook.common.ads

val AdsResult.error: AdsFailure?
    get() {
        val result = data
        return if (result is AdsFailure) result else null
    }
