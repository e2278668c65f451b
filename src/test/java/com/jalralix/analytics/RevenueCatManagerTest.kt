/*
 * Builds RevenueCatManager with a fresh ConsentManager, an AdjustConfig carrying the key and app
 * user id, and an Adjust id, then reads the shared Purchases instance to see what the manager has
 * set. Before consent it runs in observer mode with the configured user id, collects no device
 * identifiers and makes no purchase syncs even when asked. After consent, and once the main looper
 * has run, identifiers and the Adjust id attribute arrive, and a new id replaces the old one on
 * the next sync.
 */
package com.jalralix.analytics

import android.app.Application
import android.os.Looper
import app.consent.ConsentManager
import com.jalralix.adjust.AdjustConfig
import com.revenuecat.purchases.Purchases
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** RevenueCat observes from the start, but gets device ids, the Adjust id and syncs only with consent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RevenueCatManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun identifiersAndSyncsWaitForConsent() {
        val gdpr = ConsentManager(app)
        val config = AdjustConfig().apply { apiKey = "rc_key"; appUserId = "client-1" }
        val manager = RevenueCatManager(app, config, gdpr, "adid-1")
        val purchases = Purchases.sharedInstance

        manager.syncCustomerInfo()
        assertTrue(purchases.observerMode)
        assertEquals("client-1", purchases.appUserID)
        assertFalse(purchases.deviceIdentifiersCollected)
        assertEquals(0, purchases.syncPurchasesCount)

        gdpr.grant()
        // Consent reaches the manager through main-looper work, so the looper is run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(purchases.deviceIdentifiersCollected)
        assertEquals("adid-1", purchases.subscriberAttributes["\$adjustId"])

        manager.setUserId("adid-2")
        manager.syncCustomerInfo()
        assertEquals("adid-2", purchases.subscriberAttributes["\$adjustId"])
        // The call before consent left the count at 0, so both syncs come after the grant.
        assertEquals(2, purchases.syncPurchasesCount)
    }
}
