/*
 * Reasons an ad load was requested, each with a short string key.
 */
package com.obnenor.advertizer.debug

enum class RequestSource(val key: String) {
    START_PRECACHE("start"),
    LOAD_FAILED("loadFailed"),
    DISPLAY_FAILED("displayFailed"),
    AD_HIDDEN("adHidden"),
    EVENT("event")

}
