package com.obnenor.gandalf.model

import k7.c_2

/**
 * name and productId must be assigned before reading, and the rest may stay null.
 */
class NestedCampaign {
    @c_2("name")
    lateinit var name: String

    @c_2("product_id")
    lateinit var productId: String

    @c_2("type")
    var type: ProductType? = null

    @c_2("count")
    var count: Int? = null

    @c_2("product_context")
    var productContext: Map<String, Any>? = null
}
