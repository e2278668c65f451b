/*
 * Pairs an AdState code with an optional untyped payload; open for subclassing.
 */
package com.obnenor.colorbook.common.ads

open class AdsResult(val code: AdState, val data: Any? = null)
