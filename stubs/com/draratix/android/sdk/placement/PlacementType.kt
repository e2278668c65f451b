// Stand-in for the DraraTix SDK's placement types (not available); a(String) reads the server's name.
package com.draratix.android.sdk.placement

enum class PlacementType {
    INTERSTITIAL, REWARDED, INVALID;

    companion object {
        @JvmStatic fun a(type: String): PlacementType =
            values().firstOrNull { it.name.equals(type, ignoreCase = true) } ?: INVALID
    }
}
