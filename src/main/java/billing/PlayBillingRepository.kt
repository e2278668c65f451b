/*
 * Puts the billing engine on Play Billing. Each request is wrapped in an Observable that, when
 * subscribed on the main thread, runs a task against the shared connector and emits one result.
 * Construction sets up a purchase flow handler, a history retrier that queries if stale, and a
 * listener that signals updatesSubject. Moving to the foreground or the background switches the
 * connector's keep-alive and resumes or pauses the retrier. So the client stays open only in the
 * foreground or while connected users remain.
 */
package billing

import android.app.Application
import com.obnenor.billing.data.EmptyResult
import com.obnenor.billing.data.ProductsResult
import com.obnenor.billing.data.PurchasesResult
import com.obnenor.billing.data.ProductType2
import com.obnenor.billing.data.PurchaseResult
import com.obnenor.billing.google.task.ConsumePurchaseTask
import com.obnenor.billing.google.task.ProductDetailsTask
import com.obnenor.billing.google.task.LoadPurchasesTask
import app.billing.BillingConfig
import app.billing.BillingEngine
import app.billing2.isSubscription
import billing.history.PurchaseHistoryStorage
import billing.history.PurchaseHistoryRetrier
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class PlayBillingRepository(app: Application, private val config: BillingConfig) : BillingEngine(app) {

    private val billingClientConnector = BillingConnector(app)
    private val purchaseFlowSubject = PublishSubject.create<PurchaseResult>()
    private val historyStorage = PurchaseHistoryStorage(app)
    private val purchaseManager = PurchaseHistoryRetrier(billingClientConnector, historyStorage)

    init {
        PurchaseFlowHandler(config, billingClientConnector, historyStorage)
        purchaseManager.queryIfStale()

        // This listener sees only updates the interceptor did not claim. A result for the product
        // of an active purchase flow therefore does not signal updatesSubject here.
        billingClientConnector.addPurchaseListener { _, _ ->
            updatesSubject.onNext(Unit)
        }
    }

    override fun consume(purchaseToken: String): Observable<EmptyResult> {
        // The emitter only calls onNext and never completes, so subscribers get one value and the
        // stream stays open.
        return Observable.create<EmptyResult> { emitter ->
            ConsumePurchaseTask(billingClientConnector, purchaseToken).start {
                // A null task result becomes EmptyResult(false).
                emitter.onNext(EmptyResult(it ?: false))
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun getProducts(ids: List<String>, productType: ProductType2): Observable<ProductsResult> {
        return Observable.create<ProductsResult> { emitter ->
            ProductDetailsTask(billingClientConnector).queryProductDetails(ids, productType.isSubscription()) {
                // A null result is replaced by ProductDetailsTask.unknownResult, so the stream
                // always emits a value.
                emitter.onNext(it ?: ProductDetailsTask.unknownResult)
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun getPurchases(productType: ProductType2): Observable<PurchasesResult> {
        return Observable.create<PurchasesResult> { emitter ->
            LoadPurchasesTask(billingClientConnector, config, historyStorage, productType.isSubscription()).start {
                // A null task result (connection error or failed query) is marked failed. The
                // task's list is forwarded as given.
                emitter.onNext(PurchasesResult(it != null, purchases = it))
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun onBackground() {
        super.onBackground()
        // With keep-alive off, the client is destroyed about 2 s later if no connected user holds
        // it.
        billingClientConnector.setKeepAlive(false)
        purchaseManager.pause()
    }

    override fun onForeground() {
        super.onForeground()
        // This does not cancel a destroy that is already pending, but that destroy checks
        // keepAlive when it runs and then does nothing.
        billingClientConnector.setKeepAlive(true)
        purchaseManager.resume()
    }
}
