// Stand-in for the DraraTix SDK's ad progress states (not available); no state is sent by the code here.
package com.draratix.android.sdk.analytics

enum class AdProgressState(val value: String)
