/*
 * Lists the six states an ad can pass through, and gives AdStateCode as another name for the same
 * enum.
 */
package com.obnenor.colorbook.common.ads

enum class AdState {
    Idle,
    Loading,
    Error,
    Showing,
    Canceled,
    Complete
}

typealias AdStateCode = AdState
