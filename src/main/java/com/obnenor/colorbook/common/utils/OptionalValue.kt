package com.obnenor.colorbook.common.utils

/**
 * Holds a value or nothing, so an absent value can pass through an Rx stream.
 */
class OptionalValue<T> private constructor(val value: T?) {

    val isEmpty: Boolean
        get() = value == null

    companion object {
        fun <T> of(value: T): OptionalValue<T> = OptionalValue(value)

        fun <T> empty(): OptionalValue<T> = OptionalValue(null)
    }
}
