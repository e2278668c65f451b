/*
 * Tests Offer.parse on JSON strings, recording every error it reports as a type and severity pair.
 * On success, each test casts the result to the concrete offer type it expects.
 */
package draratix

import app.assets.ErrorType
import app.assets.Result2
import app.config.MraidAd
import app.config.Offer
import app.config.SeltaNexOffer
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfferParseTest {
    private val errors = mutableListOf<Pair<ErrorType, Int>>()
    private val errorController = object : ClientErrorControllerIf {
        override fun sendClientError(type: ErrorType, message: String, severity: Int) {
            errors += type to severity
        }
    }

    @Test
    fun mraidOfferFallsBackToTheInitiationTimeout() {
        val result = Offer.parse(
            """{"id":"7","type":"mraid","reward_token":"r","offer_initiation_timeout_in_seconds":5,
               "preload_player_url":"http://127.0.0.1/player"}""", true, errorController
        )
        // The cast throws if parsing failed or gave another offer type, which fails the test.
        val offer = (result as Result2.Success).value as MraidAd
        // No page-ready timeout is given, so offer_initiation_timeout_in_seconds, 5, is expected
        // as the fallback.
        assertEquals(5, offer.pageReadyTimeout)
        assertEquals("http://127.0.0.1/player", offer.url)
        assertEquals("r", offer.ad.rewardToken)
        assertTrue(offer.catalogFrameUrl.endsWith("/embedded_offers/player"))
    }

    @Test
    fun webTrafficFooterTakesTheHeaderColourWhenItOverrides() {
        val result = Offer.parse(
            """{"id":"8","type":"web_traffic","footer":{"override_background_color":true}}""", true, errorController
        )
        val offer = (result as Result2.Success).value as SeltaNexOffer
        // With override_background_color true, the footer is expected to take the header's
        // background colour.
        assertEquals(offer.header.bgColor, offer.footer.bgColor)
    }

    @Test
    fun anOfferWithoutIdFailsAndIsReported() {
        assertTrue(Offer.parse("""{"type":"web"}""", true, errorController) is Result2.Failure)
        // The missing id has to be reported exactly once, as a JSON parsing failure with severity
        // 2.
        assertEquals(listOf(ErrorType.HYPRErrorTypeJSONParsingFailure to 2), errors)
    }
}
