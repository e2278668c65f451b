/*
 * Outcomes of a rewarded video, each paired with a readable label.
 */
package com.obnenor.colorbook.common.ads

enum class RewardStatus(val label: String) {
    WATCHED("Success"),
    CLOSED("Close"),
    NO_INTERNET("No Internet"),
    NO_VIDEO("No Video")
}
