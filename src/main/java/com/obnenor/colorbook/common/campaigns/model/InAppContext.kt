/*
 * Gson model of an item list plus an optional oldPriceMultiplier. Constructor defaults are an
 * empty list and null.
 */
package com.obnenor.colorbook.common.campaigns.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InAppContext(
    @SerializedName("items")
    var items: List<InAppContextItem> = listOf(),

    @SerializedName("oldPriceMultiplier")
    var oldPriceMultiplier: Float? = null
)
