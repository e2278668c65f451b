package billing

import android.app.Application
import com.obnenor.billing.data.ConsumeResult
import com.obnenor.billing.data.GetProductsResult
import com.obnenor.billing.data.GetPurchasesResult
import com.obnenor.billing.data.ProductType2
import com.obnenor.billing.data.PurchaseFlowResult
import com.obnenor.billing.google.task.ConsumeInAppTask
import com.obnenor.billing.google.task.LoadProductsTask
import com.obnenor.billing.google.task.LoadPurchasesTask
import app.billing.BillingConfig
import app.billing.BillingEngine
import extensions.isSubscription
import billing.history.PurchaseHistoryStorage
import history.PurchaseManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.b_2

/**
 * Billing engine on top of a shared BillingConnector. The client's lifetime follows app foreground
 * and background through keepAlive.
 */
class PlayBillingRepository(app: Application, private val config: BillingConfig) : BillingEngine(app) {

    private val billingClientConnector = BillingConnector(app)
    private val purchaseFlowSubject = b_2.e<PurchaseFlowResult>()
    private val historyStorage = PurchaseHistoryStorage(app)
    private val purchaseManager = PurchaseManager(billingClientConnector, historyStorage)

    init {
        PurchaseFlowHandler(config, billingClientConnector, historyStorage)
        purchaseManager.queryIfStale()

        // Every purchase update the interceptor does not claim is turned into a bare signal on
        // purchasesUpdates.
        billingClientConnector.addPurchaseListener { _, _ ->
            purchasesUpdates.onNext(Unit)
        }
    }

    override fun getProductDetails(purchaseToken: String): Observable<ConsumeResult> {
        return Observable.create<ConsumeResult> { emitter ->
            ConsumeInAppTask(billingClientConnector, purchaseToken).start {
                // A null task result is reported as a failed consume.
                emitter.onNext(ConsumeResult(it ?: false))
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun getProducts(ids: List<String>, productType: ProductType2): Observable<GetProductsResult> {
        return Observable.create<GetProductsResult> { emitter ->
            LoadProductsTask(billingClientConnector).start(ids, productType.isSubscription) {
                // A null result becomes the task's generic error result.
                emitter.onNext(it ?: LoadProductsTask.unknownErrorResult)
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun getPurchases(productType: ProductType2): Observable<GetPurchasesResult> {
        return Observable.create<GetPurchasesResult> { emitter ->
            LoadPurchasesTask(billingClientConnector, config, historyStorage, productType.isSubscription).start {
                // Always marked successful. The task's list is forwarded as given.
                emitter.onNext(GetPurchasesResult(true, purchases = it))
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun onBackground() {
        super.onBackground()
        // Lets the connector end the client, 2 s after no users remain.
        billingClientConnector.setKeepAlive(false)
        purchaseManager.pause()
    }

    override fun onForeground() {
        super.onForeground()
        billingClientConnector.setKeepAlive(true)
        purchaseManager.resume()
    }
}
