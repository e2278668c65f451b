package com.obnenor.gandalf.network.model

import com.google.gson.annotations.SerializedName

/**
 * The events of one analytics model, sent by the store method.
 */
data class StoreParams(
    @SerializedName("model")
    val model: String,
    @SerializedName("objects")
    val objects: List<Any>
) : Params
