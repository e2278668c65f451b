/*
 * One product inside a campaign. Its name and product id are required, while type, count and a
 * free-form context may be absent.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class NestedCampaign {
    @SerializedName("name")
    lateinit var name: String

    @SerializedName("product_id")
    lateinit var productId: String

    @SerializedName("type")
    var type: ProductType? = null

    @SerializedName("count")
    var count: Int? = null

    @SerializedName("product_context")
    var productContext: Map<String, Any>? = null
}
