/*
 * An immutable record of one shown campaign, with its impression counts overall, per session and
 * per campaign type. It also holds the triggering event with its counts and the session number.
 */
package com.obnenor.gandalf.model

import app.campaign.util.toJsonString

data class Impression(
    val campaignName: String,
    val isDefaultConfig: Boolean,
    val impressionNumber: Int,
    val sessionImpressionNumber: Int,
    val campaignTypeImpressionNumber: Int,
    val campaignTypeSessionImpressionNumber: Int,
    val eventName: String,
    val eventNumber: Int,
    val sessionEventNumber: Int,
    val sessionNumber: Int,
    val parameters: Map<String, String>?,
) {

    /**
     * Hands the nullable map straight to toJsonString, so that extension settles the null case.
     */
    fun getParametersJsonString() = parameters.toJsonString()
}

/**
 * The same counters reported under another campaign name.
 */
fun Impression.updateWithName(name: String) = copy(campaignName = name)
