/*
 * Ad formats the library reports, each with a display name.
 */
package com.obnenor.advertizer.common

enum class AppAdFormat(val displayName: String) {
    BANNER("Banner"),
    INTERSTITIAL("Interstitial"),
    REWARDED("Rewarded");
}
