package com.obnenor.colorbook.common.ads

/**
 * data is optional and defaults to null. The class is open for subclassing.
 */
open class AdsResult(private val code: AdState, private val data: Any? = null) {
    fun getCode(): AdState {
        return code
    }

    fun getData(): Any? {
        return data
    }
}
