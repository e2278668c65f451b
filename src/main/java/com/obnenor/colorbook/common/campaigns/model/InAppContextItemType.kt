/*
 * Enum that InAppContextItem.bonus deserializes into, kept intact by @Keep.
 */
package com.obnenor.colorbook.common.campaigns.model

import androidx.annotation.Keep

@Keep
enum class InAppContextItemType {
}
