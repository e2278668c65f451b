package com.obnenor.gandalf.model

import serialization.JsonKey

internal class CampaignsContext {
    @JsonKey("campaigns")
    var campaignModels: List<CampaignModel>? = null

    @JsonKey("content")
    var content: Map<String, List<ContentItem>> = emptyMap()

    @JsonKey("native_elements")
    var elementModels: List<NativeElement>? = null

    @JsonKey("limits")
    var limits: Limits? = null

    @JsonKey("product_ids")
    var defaultProducts: List<DefaultProduct>? = null

    @JsonKey("default_content")
    var defaultContent: List<DefaultContentItem>? = null

    @JsonKey("app_features")
    var features: Map<String, Any>? = null

    /**
     * Returns null rather than an empty list when campaigns is absent.
     */
    fun getCampaigns(): List<Campaign>? = campaignModels?.map { Campaign.createFromModel(it) }
    /**
     * Elements with null params map to an empty list; with duplicate names the last element wins.
     */
    fun getNativeElements() = elementModels?.associate { it.name to it.params?.map { param -> param.name }.orEmpty() }
        ?: emptyMap()

    /**
     * Empty list when native_elements is absent.
     */
    fun getSpots() = elementModels?.filter {
        it.type == "spot"
    }?.map {
        it.name
    } ?: emptyList()
}
