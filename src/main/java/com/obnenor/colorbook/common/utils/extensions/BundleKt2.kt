package com.obnenor.colorbook.common.utils.extensions

import android.os.Bundle

fun Bundle?.toMap(): Map<String, Any> = toConvertedMap { it }

fun Bundle?.toStringMap(): Map<String, String> = toConvertedMap { it.toString() }

/**
 * A null bundle gives an empty map. Every other value goes through valueConverter.
 */
fun <T> Bundle?.toConvertedMap(valueConverter: (Any) -> T): Map<String, T> = this?.let { bundle ->
    HashMap<String, T>().apply {
        bundle.keySet().forEach { key ->
            this[key] = valueConverter(bundle.get(key)!!)
        }
    }
} ?: emptyMap()
