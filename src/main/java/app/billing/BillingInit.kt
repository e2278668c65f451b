/*
 * Initializes BillingManager with a PlayBillingRepository engine built from the application and
 * the finished config.
 */
package app.billing

import android.app.Application
import androidx.annotation.MainThread
import billing.PlayBillingRepository

@MainThread
fun BillingManager.initialize(app: Application, initializer: BillingConfig.() -> Unit) {
    initialize(app, { PlayBillingRepository(app, it) }, initializer)
}
