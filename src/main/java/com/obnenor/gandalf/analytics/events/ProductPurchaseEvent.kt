/*
 * Builds a Gson-serializable purchase analytics record from the campaign impression counters of an
 * Impression, the id, price and currency of a ProductInfo, and two caller-supplied status strings.
 * The companion create function maps those two models into the record, and the time is stamped
 * when the object is built. JSON keys come from the SerializedName annotations, not the Kotlin
 * property names.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import app.campaign.util.getCurrentUnixTime
import com.obnenor.gandalf.analytics.model.ProductInfo
import com.obnenor.gandalf.model.Impression
import com.google.gson.annotations.SerializedName

@Keep
data class ProductPurchaseEvent(
    @field:SerializedName("campaignName") val campaignName: String,
    @field:SerializedName("impressionNumber") val impressionNumber: Int,
    @field:SerializedName("sessionImpressionNumber") val sessionImpressionNumber: Int,
    @field:SerializedName("campaignTypeImpressionNumber") val campaignTypeImpressionNumber: Int,
    @field:SerializedName("campaignTypeSessionImpressionNumber") val campaignTypeSessionImpressionNumber: Int,
    @field:SerializedName("eventName") val eventName: String,
    @field:SerializedName("eventNumber") val eventNumber: Int,
    @field:SerializedName("sessionEventNumber") val sessionEventNumber: Int,
    @field:SerializedName("sessionNumber") val sessionNumber: Int,
    @field:SerializedName("isDefaultConfig") val isDefault: Boolean,
    @field:SerializedName("product_id") val productId: String,
    @field:SerializedName("price") val price: String,
    @field:SerializedName("currency") val currency: String,
    @field:SerializedName("subscriptionStatus") val subscriptionStatus: String,
    @field:SerializedName("inAppStatus") val inAppStatus: String,
    @field:SerializedName("timestamp") val timestamp: Long = getCurrentUnixTime()
) {
    companion object {
        fun create(
            impression: Impression,
            product: ProductInfo,
            subscription: String,
            inApp: String
        ): ProductPurchaseEvent {
            // timestamp is left out, so its default is evaluated here and each event carries the
            // time of this call; copy() on the result keeps that time unless timestamp is passed.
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
