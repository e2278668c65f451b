/*
 * Gson model pairing an optional bonus type with its count; @Keep preserves field names.
 */
package com.obnenor.colorbook.common.campaigns.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class InAppContextItem(
    @SerializedName("bonus")
    var bonus: InAppContextItemType? = null,
    @SerializedName("count")
    var count: Int
)
