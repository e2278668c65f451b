/*
 * Gson wrapper for cached offer state, stored under the JSON key "state".
 */
package com.obnenor.gandalf.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LtoCacheModel(
    @SerializedName("state")
    val ltoState: List<LtoInfo> = emptyList()
)
