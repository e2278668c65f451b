// Stand-in for the DraraTix SDK's placement errors (not available).
package com.draratix.android.sdk.core

enum class DraraTixErrors { PLACEMENT_DOES_NOT_EXIST, DISPLAY_ERROR }
