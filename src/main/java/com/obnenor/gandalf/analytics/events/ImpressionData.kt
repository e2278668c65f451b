/*
 * Holds the revenue details of one ad impression as a Gson model that maps snake_case JSON names
 * such as "adgroup_id" to its fields. The precision field has no SerializedName, so Gson uses the
 * field name "precision". createFromMap builds an instance from a loosely typed map.
 */
package com.obnenor.gandalf.analytics.events

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import app.campaign.util.fromJsonOrNull

data class ImpressionData(
    @SerializedName("id") val id: String?,
    @SerializedName("adgroup_id")
    val adGroupId: String?,
    @SerializedName("adgroup_name")
    val adGroupName: String?,
    @SerializedName("adgroup_priority")
    val adGroupPriority: Int?,
    @SerializedName("adgroup_type")
    val adGroupType: String?,
    @SerializedName("adunit_format")
    val adUnitFormat: String?,
    @SerializedName("adunit_id")
    val adUnitId: String?,
    @SerializedName("adunit_name")
    val adUnitName: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("network_name")
    val networkName: String?,
    @SerializedName("network_placement_id")
    val networkPlacementId: String?,
    val precision: String?,
    @SerializedName("publisher_revenue")
    val publisherRevenue: Float?
) {
    companion object {
        /**
         * Serializes the map to JSON text and parses it back so that Gson applies the field-name
         * mapping. For example, the entry "publisher_revenue" to 0.5 fills publisherRevenue. The
         * result is whatever fromJsonOrNull returns.
         */
        fun createFromMap(map: Map<String, Any?>) =
            Gson().run { fromJsonOrNull(toJson(map), ImpressionData::class.java) }
    }
}
