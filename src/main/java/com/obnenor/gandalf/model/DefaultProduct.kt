package com.obnenor.gandalf.model

import serialization.JsonKey

class DefaultProduct {
    @JsonKey("type")
    lateinit var type: ProductType

    @JsonKey("product_id")
    lateinit var productId: String

    /**
     * Starts as an empty map rather than null.
     */
    @JsonKey("product_context")
    var productContext: Map<String, Any> = emptyMap()
}
