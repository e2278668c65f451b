package com.obnenor.colorbook.common.campaigns.model

import androidx.annotation.Keep
import k7.c_2

/**
 * items defaults to empty and oldPriceMultiplier stays null when the data leaves them out.
 */
@Keep
data class InAppContext(
    @c_2("items")
    var items: List<InAppContextItem> = listOf(),

    @c_2("oldPriceMultiplier")
    var oldPriceMultiplier: Float? = null
)
