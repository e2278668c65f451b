/*
 * One subscription button, whose product id and name must both come from the JSON.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class SubscriptionButtonCampaign {
    @SerializedName("name")
    lateinit var name: String

    @SerializedName("product_id")
    lateinit var productId: String
}
