/*
 * Abstract store back end that loads products and purchases and consumes tokens as Rx streams.
 * Subclasses push purchase-change signals through the protected subject, which listeners read as
 * updates. The background and foreground hooks do nothing unless overridden.
 */
package app.billing

import android.app.Application
import com.obnenor.billing.data.EmptyResult
import com.obnenor.billing.data.ProductType2
import com.obnenor.billing.data.ProductsResult
import com.obnenor.billing.data.PurchasesResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

abstract class BillingEngine(
    app: Application
) {

    protected val updatesSubject = PublishSubject.create<Unit>()
    val updates: Observable<Unit> = updatesSubject

    abstract fun getProducts(productIds: List<String>, type: ProductType2): Observable<ProductsResult>
    abstract fun getPurchases(type: ProductType2): Observable<PurchasesResult>
    abstract fun consume(purchaseToken: String): Observable<EmptyResult>
    open fun onBackground() {}
    open fun onForeground() {}

}
