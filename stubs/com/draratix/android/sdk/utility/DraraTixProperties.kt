// Stand-in for the DraraTix SDK's properties (not available): the ad server's base URL, this
// machine by default (system property draratix.baseUrl overrides it).
package com.draratix.android.sdk.utility

object DraraTixProperties {
    @JvmStatic var baseUrl: String = System.getProperty("draratix.baseUrl") ?: "http://127.0.0.1:8089"
}
