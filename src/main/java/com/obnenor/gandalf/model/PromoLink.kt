/*
 * The PromoDestination that is a plain URL rather than an app.
 */
package com.obnenor.gandalf.model

data class PromoLink(
    val url: String
) : PromoDestination()
