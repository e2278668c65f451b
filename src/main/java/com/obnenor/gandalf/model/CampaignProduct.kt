package com.obnenor.gandalf.model

import com.google.gson.Gson

/** dynamic product from campaign */
open class CampaignProduct internal constructor(
    /** productId */
    val productId: String,
    /** content from campaign, map<string, any> */
    val productContext: Map<String, Any>
) {
    /**
     * @return cast product context into declared data-class/java-class
     * @param classOfT finally java data entity with fields
     */
    fun <T> parsedContext(classOfT: Class<T>): T {
        // The untyped map is serialised to JSON and parsed back so Gson can bind it to classOfT. A
        // new Gson is built on every call.
        val gson = Gson()
        val jsonContext = gson.toJson(productContext)
        return gson.fromJson(jsonContext, classOfT)
    }

    internal companion object {
        internal fun createFrom(campaign: NestedCampaign): CampaignProduct {
            // A nested campaign without productContext gets an empty map, so parsedContext parses
            // an empty JSON object.
            return CampaignProduct(
                productId = campaign.productId,
                productContext = campaign.productContext ?: mapOf()
            )
        }
    }
}
