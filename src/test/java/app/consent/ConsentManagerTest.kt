/*
 * Checks that an action queued with runIfGranted waits for consent and runs once even when grant
 * is called twice, and that a new ConsentManager on the same application still sees the grant.
 */
package app.consent

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConsentManagerTest {

    @Test
    fun consentGatedActionRunsOnceOnGrantAndConsentOutlivesTheManager() {
        val manager = ConsentManager(RuntimeEnvironment.getApplication())
        var runs = 0
        manager.runIfGranted { runs++ }
        assertFalse(manager.isGranted())
        assertEquals(0, runs)

        manager.grant()
        manager.grant()
        assertEquals(1, runs)
        assertTrue(ConsentManager(RuntimeEnvironment.getApplication()).isGranted())
    }
}
