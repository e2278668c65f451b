/*
 * A default product entry; reading type or productId throws if absent, while a missing context
 * stays an empty map.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class DefaultProduct {
    @SerializedName("type")
    lateinit var type: ProductType

    @SerializedName("product_id")
    lateinit var productId: String

    @SerializedName("product_context")
    var productContext: Map<String, Any> = emptyMap()
}
