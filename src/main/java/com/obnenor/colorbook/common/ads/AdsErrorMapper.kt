/*
 * Turns errors from the advertizer library into the app's coarser AdsFailure kinds, and each kind
 * into a string resource for the user.
 */
package com.obnenor.colorbook.common.ads

import com.obnenor.advertizer.common.AdsError
import com.obnenor.colorbook.R

fun AdsError.toAdsFailure(): AdsFailure {
    return when (this) {
        AdsError.NoNetwork,
        AdsError.NetworkTimeout -> AdsFailure.NoInternet

        AdsError.NoFill,
        AdsError.AdLoadFailed,
        AdsError.InternalTimeout -> AdsFailure.NoFill

        else -> AdsFailure.Unknown
    }
}

/**
 * Each AdsFailure constant maps to its own string, so this when covers every case and needs no
 * else branch.
 */
fun AdsFailure.toStringResId(): Int {
    return when (this) {
        AdsFailure.NoInternet -> R.string.no_internet
        AdsFailure.NoFill -> R.string.no_video
        AdsFailure.Unwatched -> R.string.unwatched
        AdsFailure.Unknown -> R.string.unknown_error
    }
}
