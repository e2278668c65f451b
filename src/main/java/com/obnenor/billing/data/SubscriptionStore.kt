/*
 * Persists subscription state and tracking values in private shared preferences wrapped by
 * RxSharedPreferences, each exposed as a Preference. The status goes through an inner converter
 * that stores it as a small JSON object holding only the state code, so the purchase always reads
 * back as null. String entries default to empty and the first-payment flag to false.
 */
package com.obnenor.billing.data

import android.app.Application
import android.content.Context
import com.obnenor.billing.data.SubscriptionStatus.SubscriptionState2
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import org.json.JSONObject

class SubscriptionStore(private val application: Application) {
    private val sharedPreferences by lazy { application.getSharedPreferences("okjn32jibhu4vgcffx", Context.MODE_PRIVATE) }
    private val rxPreferences by lazy { RxSharedPreferences.create(sharedPreferences) }

        /**
         * Returned when no status has been stored yet: Inactive with no purchase.
         */
        private val defaultStatus by lazy { SubscriptionStatus(SubscriptionState2.Inactive, null) }

    /**
     * Each access calls the factory again, but every result uses key k1 in the same preferences.
     */
    val subscriptionStatus: Preference<SubscriptionStatus>
        get() = rxPreferences.getObject("k1", defaultStatus, SubscriptionStatusConverter())
    val trackedOrderId: Preference<String>
        get() = rxPreferences.getString("k2", "")
    val trialOrderId: Preference<String>
        get() = rxPreferences.getString("k3", "")
    val lastPurchaseToken: Preference<String>
        get() = rxPreferences.getString("k4", "")
    val isFirstPaymentTracked: Preference<Boolean>
        get() = rxPreferences.getBoolean("k5", false)

    private inner class SubscriptionStatusConverter : Preference.Converter<SubscriptionStatus> {
        override fun deserialize(serialized: String): SubscriptionStatus {
            val json = JSONObject(serialized)
            // -1 stands for a missing j2 key, which marks the older format.
            var stateCode = json.optInt("j2", -1)
            //depricated format
            if (stateCode == -1) {
                // Older format: j1 true becomes ActiveTrial, anything else Inactive; for example
                // {"j1":false} yields Inactive.
                val isTrial = json.optBoolean("j1")
                stateCode =
					(if (isTrial) SubscriptionState2.ActiveTrial.code else SubscriptionState2.Inactive.code)
            }
            val state = SubscriptionState2.Companion.fromCode(stateCode)
            // The purchase is never serialized, so it is always null here.
            return SubscriptionStatus(state, null)
        }

        override fun serialize(value: SubscriptionStatus): String {
            val json = JSONObject()
            // Writes only the code; for example ActivePaid becomes {"j2":1}.
            json.put("j2", value.state.code)
            return json.toString()
        }
    }
}
