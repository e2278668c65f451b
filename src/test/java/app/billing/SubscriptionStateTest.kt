package app.billing

import android.util.Base64
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.bucket.BucketManager
import app.palette.Limited
import app.palette.Unlimited
import com.android.billingclient.api.TestPlayStore
import com.obnenor.billing.data.SubscriptionStatus.SubscriptionState2
import com.obnenor.billing.util.CheckWorker
import com.obnenor.colorbook.App
import com.obnenor.colorbook.common.utils.extensions.StoreProduct
import com.obnenor.colorbook.common.utils.extensions.queryProduct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.UUID
import java.util.concurrent.Executors
import com.obnenor.colorbook.awaitMain

/**
 * From the app's start billing talks to the Play stand-in and is unpaid; the daily check turns a
 * subscription the store holds, signed with the licence key, into the paid state, and is scheduled
 * through WorkManager while a subscription is active.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionStateTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val controller get() = app.purchaseController
    private val keys = newKeys()

    @Before
    fun setUp() {
        // BillingManager is process-wide and Robolectric keeps it between tests: bind it to this app.
        val boundApp = BillingManager::class.java.getDeclaredField("app").apply { isAccessible = true }
        if (boundApp.get(null) !== app) {
            boundApp.set(null, null)
            controller.initBilling()
        }
        val config = BillingManager::class.java.getDeclaredField("config").apply { isAccessible = true }.get(null) as BillingConfig
        config.userId = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        // On a device the manifest's androidx.startup provider initialises WorkManager before the app
        // runs; WorkManager is process-wide too, so it is initialised anew for this app.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().build())
    }

    @After
    fun tearDown() = TestPlayStore.clear()

    private fun newKeys(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()

    private fun storeHolds(orderId: String, trialPeriod: String = "", signer: KeyPair = keys) {
        TestPlayStore.clear()
        TestPlayStore.sell("""{"productId":"weekly","type":"subs","price":"$1.99","price_amount_micros":1990000,"price_currency_code":"USD","freeTrialPeriod":"$trialPeriod"}""")
        val json = """{"orderId":"$orderId","productId":"weekly","purchaseToken":"token-1","purchaseState":0,"autoRenewing":true,"acknowledged":true}"""
        val signature = Signature.getInstance("SHA1withRSA").run { initSign(signer.private); update(json.toByteArray()); sign() }
        TestPlayStore.own("subs", json, Base64.encodeToString(signature, Base64.NO_WRAP))
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> none(): T = null as T

    /** The daily check the app has enqueued, if any. */
    private fun dailyCheck(): WorkInfo? = WorkManager.getInstance(app).getWorkInfosByTag("subs_check").get().singleOrNull()

    /** Runs the enqueued daily check, or one as WorkManager would start it. */
    private fun runDailyCheck(): SubscriptionState2 {
        val executor = Executors.newSingleThreadExecutor()
        val work = dailyCheck()
        val params = WorkerParameters(work?.id ?: UUID.randomUUID(), Data.EMPTY, work?.tags.orEmpty(), WorkerParameters.RuntimeExtras(), 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(), none(), none())
        val result = executor.submit<ListenableWorker.Result> { CheckWorker(app, params).doWork() }
        awaitMain { result.isDone }
        executor.shutdown()
        return controller.subscriptions.state
    }

    @Test
    fun startsUnpaidAndAVerifiedSubscriptionMakesItPaid() {
        val bucket = BucketManager(app.featureFlags, controller)
        val subscribed = controller.observeSubscribed().test()

        assertEquals(SubscriptionState2.Inactive, runDailyCheck())
        assertFalse(controller.isSubscribed())
        assertTrue(bucket.getBucketState() is Limited)
        assertEquals(null, dailyCheck())

        storeHolds("GPA.3301-1111-2222-33333..2")
        assertEquals(SubscriptionState2.ActivePaid, runDailyCheck())
        assertTrue(controller.isSubscribed())
        assertEquals(Unlimited, bucket.getBucketState())
        subscribed.assertValues(false, true)
        // A paid order with no trial before it leaves nothing to track: no daily check is kept.
        assertEquals(null, dailyCheck())
    }

    @Test
    fun aPurchaseNotSignedWithTheLicenceKeyStaysUnpaid() {
        storeHolds("GPA.3301-1111-2222-33333", signer = newKeys())
        assertEquals(SubscriptionState2.Inactive, runDailyCheck())
    }

    @Test
    fun aFirstTrialOrderIsTrialAndExpiresWhenTheStoreNoLongerHoldsIt() {
        storeHolds("GPA.3301-1111-2222-33333", trialPeriod = "P3D")
        // A check that starts the tracking anew, as after a purchase, records the trial order; while
        // its first payment is still to be tracked, the app keeps a daily check.
        var checked = false
        BillingManager.subscriptions.checkSubscription(true) { checked = true }
        awaitMain { checked }
        assertEquals(SubscriptionState2.ActiveTrial, controller.subscriptions.state)
        assertEquals(WorkInfo.State.ENQUEUED, dailyCheck()!!.state)

        // The enqueued check finds the subscription gone and stops checking.
        TestPlayStore.clear()
        assertEquals(SubscriptionState2.ExpiredTrial, runDailyCheck())
        assertFalse(controller.isSubscribed())
        assertEquals(WorkInfo.State.CANCELLED, dailyCheck()!!.state)
    }

    @Test
    fun productPricesAreLoadedFromTheStore() {
        storeHolds("GPA.3301-1111-2222-33333")
        var product: StoreProduct? = null
        BillingManager.queryProduct("weekly") { product = it }
        awaitMain { product != null }
        assertEquals(StoreProduct("weekly", "Subscription", 1.99, "USD"), product)
    }
}
