/*
 * Evaluates an EventParam condition against an input map: match looks up the value under the
 * param's name and dispatches on its type string to a typed comparer. Each comparer casts both the
 * input and the stored value. A missing key, null input, failed cast, unknown type or unknown
 * operation gives false rather than an error. Dates compare as yyyy-MM-dd strings and datetimes as
 * whole seconds.
 */
@file:JvmName("EventParamKt")

package com.obnenor.gandalf.model.internal

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Formats epoch milliseconds in the JVM default time zone, so the same instant can map to
 * different dates on devices in different zones.
 */
val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)

fun EventParam.match(input: Map<String, Any?>): Boolean {
    // Both a missing key and a null value fail the condition, even for negative operations such as
    // notin or !=.
    val inputRawValue = input[name] ?: return false
    return when (type) {
        "bool" -> matchBool(inputRawValue)
        "int" -> matchInt(inputRawValue)
        "float" -> matchFloat(inputRawValue)
        "string" -> matchString(inputRawValue)
        "choice" -> matchChoice(inputRawValue)
        "date" -> matchDate(inputRawValue)
        "datetime" -> matchDateTime(inputRawValue)
        else -> false
    }
}

private fun EventParam.matchChoice(rawInput: Any): Boolean {
    val curValue = rawInput as? String ?: return false
    // The input string is tested for membership in the stored list, so notin against a stored
    // value that is not a list still gives false.
    val values = (value as? List<Any?>) ?: return false
    return when (operation) {
        "in" -> values.contains(curValue)
        "notin" -> !values.contains(curValue)
        else -> false
    }
}

private fun EventParam.matchBool(rawInput: Any): Boolean {
    val inputValue = rawInput as? Boolean ?: return false
    val value = value as? Boolean ?: return false
    return when (operation) {
        "is" -> value == inputValue
        "isnot" -> value != inputValue
        else -> false
    }
}

private fun EventParam.matchDate(rawInput: Any): Boolean {
    val objectValue = value as? String ?: return false
    val curValue = when (rawInput) {
        is Number -> dateFormatter.format(rawInput.toLong())
        is String -> rawInput
        else -> return false
    }
    // These are plain string comparisons, which order dates correctly only when both sides are
    // zero-padded yyyy-MM-dd; a string input in any other format is compared character by
    // character as is.
    return when (operation) {
        "=" -> curValue == objectValue
        "!=" -> curValue != objectValue
        "<" -> curValue < objectValue
        ">" -> curValue > objectValue
        ">=" -> curValue >= objectValue
        "<=" -> curValue <= objectValue
        else -> false
    }
}

private fun EventParam.matchDateTime(rawInput: Any): Boolean {
    // input milliseconds are compared as seconds
    val curValue = (rawInput as? Number ?: return false).toLong() / 1000
    // The stored value is taken as already in seconds; an input of 1500 ms truncates to 1 and so
    // equals a stored 1.
    val objectValue = (value as? Number ?: return false).toLong()
    return when (operation) {
        "=" -> curValue == objectValue
        "!=" -> curValue != objectValue
        "<" -> curValue < objectValue
        ">" -> curValue > objectValue
        ">=" -> curValue >= objectValue
        "<=" -> curValue <= objectValue
        else -> false
    }
}

private fun EventParam.matchFloat(rawInput: Any): Boolean {
    val curValue = (rawInput as? Number ?: return false).toFloat()
    // Both sides narrow to Float, so a Double input and a stored Double that differ only beyond
    // Float precision compare equal.
    val objectValue = (value as? Number ?: return false).toFloat()
    return when (operation) {
        "=" -> curValue == objectValue
        "!=" -> curValue != objectValue
        "<" -> curValue < objectValue
        ">" -> curValue > objectValue
        ">=" -> curValue >= objectValue
        "<=" -> curValue <= objectValue
        else -> false
    }
}

private fun EventParam.matchInt(rawInput: Any): Boolean {
    // toInt drops fractions, so with = an input of 2.9 matches a stored 2.
    val curValue = (rawInput as? Number ?: return false).toInt()
    val objectValue = (value as? Number ?: return false).toInt()
    return when (operation) {
        "=" -> curValue == objectValue
        "!=" -> curValue != objectValue
        "<" -> curValue < objectValue
        ">" -> curValue > objectValue
        ">=" -> curValue >= objectValue
        "<=" -> curValue <= objectValue
        else -> false
    }
}

private fun EventParam.matchString(rawInput: Any): Boolean {
    val curValue = rawInput as? String ?: return false
    val objectValue = value as? String ?: return false
    return when (operation) {
        "=" -> curValue == objectValue
        "!=" -> curValue != objectValue
        "match" -> objectValue.toRegex().containsMatchIn(curValue)
        else -> false
    }
}
