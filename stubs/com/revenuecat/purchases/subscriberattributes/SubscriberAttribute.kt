// Stand-in for com.revenuecat.purchases.subscriberattributes.SubscriberAttribute (RevenueCat 4.x, not served
// on Maven Central): one subscriber attribute as the SDK caches it, in the SDK's JSON form.
package com.revenuecat.purchases.subscriberattributes

import org.json.JSONObject
import java.util.Date

data class SubscriberAttribute(
    val key: String,
    val value: String?,
    val setTime: Date = Date(),
    val isSynced: Boolean = false
) {
    constructor(jsonObject: JSONObject) : this(
        jsonObject.getString(JSON_NAME_KEY),
        if (jsonObject.isNull(JSON_NAME_VALUE)) null else jsonObject.getString(JSON_NAME_VALUE),
        Date(jsonObject.getLong(JSON_NAME_SET_TIME)),
        jsonObject.getBoolean(JSON_NAME_IS_SYNCED)
    )

    fun toJSONObject(): JSONObject = JSONObject().apply {
        put(JSON_NAME_KEY, key)
        put(JSON_NAME_VALUE, value ?: JSONObject.NULL)
        put(JSON_NAME_SET_TIME, setTime.time)
        put(JSON_NAME_IS_SYNCED, isSynced)
    }

    companion object {
        const val JSON_NAME_KEY = "key"
        const val JSON_NAME_VALUE = "value"
        const val JSON_NAME_SET_TIME = "set_time"
        const val JSON_NAME_IS_SYNCED = "is_synced"
    }
}
