package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import app.campaign.util.DeviceUtils
import com.obnenor.gandalf.analytics.model.ProductInfo
import com.obnenor.gandalf.model.Impression
import json.JsonField

@Keep
data class ProductPurchaseEvent(
    @field:JsonField("campaignName") val campaignName: String,
    @field:JsonField("impressionNumber") val impressionNumber: Int,
    @field:JsonField("sessionImpressionNumber") val sessionImpressionNumber: Int,
    @field:JsonField("campaignTypeImpressionNumber") val campaignTypeImpressionNumber: Int,
    @field:JsonField("campaignTypeSessionImpressionNumber") val campaignTypeSessionImpressionNumber: Int,
    @field:JsonField("eventName") val eventName: String,
    @field:JsonField("eventNumber") val eventNumber: Int,
    @field:JsonField("sessionEventNumber") val sessionEventNumber: Int,
    @field:JsonField("sessionNumber") val sessionNumber: Int,
    @field:JsonField("isDefaultConfig") val isDefault: Boolean,
    @field:JsonField("product_id") val productId: String,
    @field:JsonField("price") val price: String,
    @field:JsonField("currency") val currency: String,
    @field:JsonField("subscriptionStatus") val subscriptionStatus: String,
    @field:JsonField("inAppStatus") val inAppStatus: String,
    @field:JsonField("timestamp") val timestamp: Long = DeviceUtils.getCurrentUnixTime()
) {
    companion object {
        /**
         * Copies the impression counters and the product fields as they are, with price kept as
         * the string from ProductInfo. timestamp is not passed, so its default runs here and
         * records when this event is built.
         */
        fun create(
            impression: Impression,
            product: ProductInfo,
            subscription: String,
            inApp: String
        ): ProductPurchaseEvent {
            return ProductPurchaseEvent(
                campaignName = impression.campaignName,
                impressionNumber = impression.impressionNumber,
                sessionImpressionNumber = impression.sessionImpressionNumber,
                campaignTypeImpressionNumber = impression.campaignTypeImpressionNumber,
                campaignTypeSessionImpressionNumber = impression.campaignTypeSessionImpressionNumber,
                eventName = impression.eventName,
                eventNumber = impression.eventNumber,
                sessionEventNumber = impression.sessionEventNumber,
                sessionNumber = impression.sessionNumber,
                isDefault = impression.isDefaultConfig,
                productId = product.productId,
                price = product.price,
                currency = product.currency,
                subscriptionStatus = subscription,
                inAppStatus = inApp
            )
        }

        const val PRODUCT_INFO = "product_info"
    }
}
