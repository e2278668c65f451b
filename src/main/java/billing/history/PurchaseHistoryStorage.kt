/*
 * Stores purchase tokens from purchase history records in private SharedPreferences, keyed by SKU,
 * together with the time of the last recording.
 */
package billing.history

import android.content.Context
import android.content.SharedPreferences
import com.android.billingclient.api.PurchaseHistoryRecord

class PurchaseHistoryStorage(private val context: Context) {
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("gsdaihghigashoigr", Context.MODE_PRIVATE)
    }

    fun getPurchaseToken(productId: String): String? = sharedPreferences.getString(productId, null)

    val lastSyncTime
        get() = sharedPreferences.getLong("k1", 0L)

    fun recordHistory(list: List<PurchaseHistoryRecord>?) {
        val editor = sharedPreferences.edit()
        list?.forEach { record ->
            if (getPurchaseToken(record.sku).isNullOrEmpty()) {
                editor.putString(record.sku, record.purchaseToken)
            }
        }
        // The sync time is stamped even for a null list, so lastSyncTime advances on every call.
        editor.putLong("k1", System.currentTimeMillis());
        editor.apply()
    }
}
