/*
 * Answers whether a purchase token was recorded in private shared preferences, where the token's
 * sha1 form is the key.
 */
package com.obnenor.billing.data

import android.content.Context
import app.util.sha1

class PurchaseTokenStore(private val context: Context) {
    private val sharedPreferences by lazy { context.getSharedPreferences("ghkkggkgj235m42", Context.MODE_PRIVATE) }

    private fun hashToken(token: String) = token.sha1()

    /**
     * A missing key reads as false, so an unknown token reports not stored.
     */
    fun isPurchaseTokenStored(purchaseToken: String): Boolean =
        this.sharedPreferences.getBoolean(hashToken(purchaseToken), false)
}
