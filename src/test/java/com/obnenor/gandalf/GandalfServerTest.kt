/*
 * Runs the Gandalf campaign client under Robolectric against a local GandalfServer that serves the
 * campaign context written to a temporary JSON file. setUp writes that context, starts the server
 * and puts its URL in the gandalf.url system property, and tearDown stops the server and clears
 * the property. Before start, each test expects campaigns from the bundled default-config.json.
 * After start, it expects the server's campaigns, which the client also saves under the app cache,
 * so the saved file's size is the signal that a fetch has finished.
 */
package com.obnenor.gandalf

import android.app.Application
import android.os.Looper
import com.obnenor.colorbook.awaitMain
import com.obnenor.gandalf.model.CampaignType
import gandalfserver.GandalfServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GandalfServerTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: GandalfServer
    private lateinit var contextFile: File
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use builds a new File and reads the current length, not one taken once.
     */
    private val savedContext get() = File(app.cacheDir, "campaigns/context")

    @Before
    fun setUp() {
        contextFile = folder.newFile("context.json")
        // Two campaigns: server_popup answers the onboarding_complete event, and the limited-time
        // offer "sale" answers the art_open trigger and the gallery_badge spot with a duration of
        // 60, which the expiry test outlasts by idling 61 minutes.
        contextFile.writeText(
            """{"campaigns":[{"name":"server_popup","campaign_type":"external",
               "events":[{"id":"onboarding_complete","global":{"period":1}}],
               "info":{"promoted_link":"market://details?id=x","creative":{"type":"system_alert",
               "info":{"lang":"en","body":"Hi","close_btn":"No","action_btn":"Yes"}}}},
               {"name":"sale","campaign_type":"limited_time_offer","tag":{"name":"sale"},"duration":60,
               "spots":[{"name":"gallery_badge"}],"triggers":[{"id":"art_open","global":{"period":1},"is_showing":true}],
               "nested_campaigns":[{"name":"sale_p","product_id":"sku_1","type":"non_consumable_product_id"}],
               "info":{"creative":{"type":"screen","info":{"key":"lto_screen"}}}}],
               "native_elements":[{"name":"onboarding_complete","type":"event"},{"name":"art_open","type":"event"},
               {"name":"gallery_badge","type":"spot"}]}"""
        )
        server = GandalfServer(contextFile)
        // start returns the server's base URL, so the property is set only after the server is
        // running.
        System.setProperty("gandalf.url", server.start())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("gandalf.url")
    }

    /**
     * The condition is checked again after awaitMain returns, so a wait that ends without it fails
     * here instead of at a later, less clear assertion.
     */
    private fun await(condition: () -> Boolean) {
        awaitMain(done = condition)
        assertTrue(condition())
    }

    private fun startedGandalf() = Gandalf(app, "colorbook", "default-config.json", "client-1").apply {
        // The saved context is created before it is written: wait for its contents.
        start()
        await { savedContext.length() > 0 }
    }

    @Test
    fun startLoadsTheServerContextAndTracksToStore() {
        val gandalf = Gandalf(app, "colorbook", "default-config.json", "client-1")
        // Before start, the campaign comes from the bundled default-config.json, not from the
        // server.
        assertEquals("onboarding_popup", gandalf.findCampaign("onboarding_complete")?.name)

        gandalf.start()
        await { savedContext.length() > 0 }
        // The test expects exactly these two server calls, token first, from one start.
        assertEquals(listOf("getToken", "getContext"), server.methods)
        assertEquals("server_popup", gandalf.findCampaign("onboarding_complete")?.name)

        gandalf.trackImpression(CampaignType.EXTERNAL)
        gandalf.trackClick(CampaignType.EXTERNAL)
        await { server.getEvents("Impression").isNotEmpty() && server.getEvents("Click").isNotEmpty() }
        // The click is expected to carry the name of the campaign loaded from the server.
        assertEquals("server_popup", server.getEvents("Click")[0].get("campaignName").asString)
    }

    @Test
    fun savedContextIsUsedWhileTheServerIsDown() {
        startedGandalf()
        // With the server stopped, a new client can only get server_popup from the context the
        // first client saved.
        server.stop()

        val gandalf = Gandalf(app, "colorbook", "default-config.json", "client-1")
        gandalf.start()
        // Asserted right after start with no wait, so the test expects the saved context to be in
        // use at once.
        assertEquals("server_popup", gandalf.findCampaign("onboarding_complete")?.name)
    }

    @Test
    fun invalidTokenIsReissued() {
        val gandalf = startedGandalf()
        server.invalidateTokens()
        // Deleting the saved file makes the next wait end only after a new successful getContext
        // writes it again.
        savedContext.delete()

        gandalf.reloadCampaigns()
        await { savedContext.length() > 0 }
        // getContext must still be the last call, so the reissued token has to be used to fetch
        // the context again.
        assertEquals("getContext", server.methods.last())
        assertTrue(server.methods.contains("reissueToken"))
    }

    @Test
    fun limitedTimeOfferLaunchesPersistsAndExpires() {
        val gandalf = startedGandalf()
        assertEquals("sale", gandalf.findCampaign("art_open")?.name)
        assertEquals("sale", gandalf.findCampaign("gallery_badge")?.name)
        // The offer's launch is expected to be written to its own file next to the saved context.
        await { File(app.cacheDir, "campaigns/lto").length() > 0 }

        val restarted = startedGandalf()
        // The new client's offer can only come from the persisted launch, since nothing has fired
        // art_open for it.
        assertEquals("sale", restarted.findCampaign("gallery_badge")?.name)

        // Advances the main looper's clock 61 minutes and runs what falls due, letting the 60-long
        // offer run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61))
        assertNull(restarted.findCampaign("gallery_badge"))
    }

    @Test
    fun bundledCampaignStopsAtItsImpressionLimit() {
        val gandalf = Gandalf(app, "colorbook", "default-config.json", "client-1")
        assertEquals("onboarding_popup", gandalf.findCampaign("onboarding_complete")?.name)

        gandalf.trackImpression(CampaignType.EXTERNAL)
        // One impression, without start, is expected to reach the bundled campaign's limit.
        assertNull(gandalf.findCampaign("onboarding_complete"))
    }
}
