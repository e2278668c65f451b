package com.obnenor.gandalf.model

import k7.c_2

class SubscriptionButtonCampaign {
    @c_2("name")
    lateinit var name: String

    /**
     * Must be assigned before MultiSubscriptionCampaign reads productIds or child campaigns.
     */
    @c_2("product_id")
    lateinit var productId: String
}
