/*
 * Loads consumable and non-consumable purchases, merges them into one list and passes it to the
 * callback on the main thread. Because combineLatest is used, the callback runs again whenever
 * either query emits after both have emitted once. While merging, consumables whose token the
 * store already holds are sent for consumption and left out.
 */
package app.billing.subscription

import android.annotation.SuppressLint
import app.billing.BillingEngine
import com.obnenor.billing.data.ProductType2
import com.obnenor.billing.data.Purchase2
import com.obnenor.billing.data.PurchaseTokenStore
import com.obnenor.billing.data.PurchasesResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

class PurchaseLoadTask(
    billingEngine: BillingEngine,
    private val consumedByAppPurchases: PurchaseTokenStore
) : BillingTask<List<Purchase2>>(billingEngine) {
    /**
     * True for the fixed test string or for any token the store holds.
     */
    private fun isConsumedByApp(s: String) =
        s == "android.test.purchased" || consumedByAppPurchases.isPurchaseTokenStored(s)

    /**
     * The pair's first element is the consumable result and the second is the non-consumable one,
     * matching the order in start.
     */
    private fun combinePurchases(pair: Pair<PurchasesResult, PurchasesResult>): List<Purchase2> {
        val nonConsumablePurchases  = pair.second.purchases ?: emptyList()
        val consumablePurchases = pair.first.purchases ?: emptyList()

        // A purchase can be reported in both lists, so it is dropped from the non-consumable one.
        val filteredNonConsumablePurchases = nonConsumablePurchases.filter { nonConsumable ->
            consumablePurchases.none {
                nonConsumable.purchaseToken == it.purchaseToken
            }
        }

        // Consumption is started and its outcome ignored, so the purchase leaves this result at
        // once. Example: consumables with tokens a and b, where b is stored, yield only a.
        val filteredConsumablePurchases = pair.first.purchases?.filter { purchase ->
            if (isConsumedByApp(purchase.purchaseToken)) {
                billingEngine.consume(purchase.purchaseToken).subscribe()
                false
            } else true
        } ?: emptyList()

        // Consumables come first, followed by the non-consumables whose tokens matched no
        // consumable.
        return filteredConsumablePurchases + filteredNonConsumablePurchases
    }

    /**
     * Starts the task.
     */
    @SuppressLint("CheckResult")
    override fun start(function: ((List<Purchase2>) -> Unit)?) {
        super.start(function)
        Observables.combineLatest(
            billingEngine.getPurchases(ProductType2.Consumable),
            billingEngine.getPurchases(ProductType2.NonConsumable)
        )
            .subscribeOn(SchedulerHolder.scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Runs on the single-thread scheduler, before the switch to the main thread takes
                // effect.
                combinePurchases(it)
            }.subscribeBy(
                onNext = { result ->
                    function?.invoke(result)
                }
            )
    }
}
