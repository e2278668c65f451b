package com.obnenor.colorbook.common.campaigns.model

import androidx.annotation.Keep
import k7.c_2

/**
 * count is required with no default; bonus stays null when absent.
 */
@Keep
class InAppContextItem(
    @c_2("bonus")
    var bonus: InAppContextItemType? = null,
    @c_2("count")
    var count: Int
)
