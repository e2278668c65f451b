// Stand-in for the DraraTix SDK's request-parameter source (not available).
package com.draratix.android.sdk.model

import org.json.JSONObject

interface ParameterCollectorIf {
    suspend fun getParameters(): JSONObject
}
