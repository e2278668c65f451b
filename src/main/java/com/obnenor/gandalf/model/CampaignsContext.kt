/*
 * Holds campaign configuration that Gson reads from one JSON document, with each property bound to
 * a snake_case key. Three helpers reshape the raw lists for readers.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class CampaignsContext {
    @SerializedName("campaigns")
    var campaignModels: List<CampaignModel>? = null

    @SerializedName("content")
    var content: Map<String, List<ContentItem>> = emptyMap()

    @SerializedName("native_elements")
    var elementModels: List<NativeElement>? = null

    @SerializedName("limits")
    var limits: Limits? = null

    @SerializedName("product_ids")
    var defaultProducts: List<DefaultProduct>? = null

    @SerializedName("default_content")
    var defaultContent: List<DefaultContentItem>? = null

    @SerializedName("app_features")
    var features: Map<String, Any>? = null

    /**
     * Builds new Campaign objects on every call, and returns null when no "campaigns" key was
     * parsed.
     */
    fun getCampaigns(): List<Campaign>? = campaignModels?.map { Campaign.createFromModel(it) }
    /**
     * If two elements share a name, the later one wins. An element without params maps to an empty
     * list.
     */
    fun getNativeElements() = elementModels?.associate { it.name to it.params?.map { param -> param.name }.orEmpty() }
        ?: emptyMap()

    /**
     * Keeps JSON order, so elements a (spot), b (banner) and c (spot) give [a, c].
     */
    fun getSpots() = elementModels?.filter {
        it.type == "spot"
    }?.map {
        it.name
    } ?: emptyList()
}
