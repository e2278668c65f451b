/*
 * Parses an offer JSON string into a Result2. The shared fields go into a CacheDataSource, and
 * "type" then decides whether that object is returned as is or wrapped in an MraidAd ("mraid") or
 * a SeltaNexOffer ("web_traffic"), with extra fields read from the same JSON object. Missing
 * required keys and runtime exceptions raised while parsing are logged, reported to the supplied
 * error controller as ErrorType.HYPRErrorTypeJSONParsingFailure, and returned as a Failure.
 */
package app.config

import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import app.ads.optStringOrNull
import app.assets.DeviceUtils
import app.assets.ErrorType
import app.assets.Result2
import footer.Footer
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject
import seltanex.SeltaNexHeader

/**
 * Common shape of a parsed offer. parse returns a plain offer, a MraidAd or a SeltaNexOffer,
 * chosen by "type".
 */
internal interface Offer : Serializable {
    val id: String
    val title: String?
    val description: String?
    val type: String
    val catalogFrameUrl: String
    /**
     * Filled from "webview_timeout" by parse, or 1200 when that key is missing or not numeric.
     */
    val webviewTimeout: Int
    val shouldShowCloseButton: Boolean
    /**
     * Filled from "offer_initiation_timeout_in_seconds", or 8 when missing. MRAID offers also use
     * it as the default page-ready timeout.
     */
    val offerInitiationTimeoutInSeconds: Int
    val orientation: Orientation
    /**
     * Null whenever "cancellation_dialog" is absent or fails CancellationDialog.parse.
     */
    val cancellationDialog: CancellationDialog?

    companion object OfferParser {
        @JvmOverloads
        fun parse(
            json: String,
            isDebugBuild: Boolean,
            errorController: ClientErrorControllerIf
        ): Result2<Offer> {
            try {
                val jsonObject = JSONObject(json)
                // "id" and "type" are read with getString, so if either is absent a JSONException
                // is thrown and the whole parse fails.
                val id = jsonObject.getString("id")
                val title = jsonObject.optStringOrNull("title")
                val description = jsonObject.optStringOrNull("description")
                val type = jsonObject.getString("type")
                // When catalog_frame_url is absent, the player path under DraraTixProperties.baseUrl
                // is used.
                val catalogUrl = DeviceUtils.optUrl(
                    jsonObject,
                    "catalog_frame_url",
                    DraraTixProperties.baseUrl + "/embedded_offers/player",
                    isDebugBuild,
                    errorController
                )
                val rewardToken = jsonObject.optStringOrNull("reward_token")
                // optBoolean gives false when "show_close_button" is missing.
                val shouldShowCloseButton = jsonObject.optBoolean("show_close_button")
                val offerInitiationTimeoutInSeconds =
                    jsonObject.optInt("offer_initiation_timeout_in_seconds", 8);
                // A missing key becomes "", which Orientation.fromValue maps to ANY.
                val orientation = Orientation.fromValue(jsonObject.optString("allowed_orientation", ""))
                val webviewTimeout = jsonObject.optInt("webview_timeout", 1200)
                val cancellationDialogResult = CancellationDialog.parse(jsonObject.optStringOrNull("cancellation_dialog"))
                // An absent or invalid cancellation dialog is not an error for the offer: the
                // Failure is dropped and the field becomes null.
                val cancellationDialog =
                    if (cancellationDialogResult is Result2.Success) cancellationDialogResult.value else null
                val userAgent = jsonObject.optStringOrNull("user_agent")

                // catalogUrl!! throws NullPointerException if DeviceUtils.optUrl returns null.
                // That exception lands in the RuntimeException handler and becomes a Failure.
                val baseOffer =  CacheDataSource(
                    id = id,
                    title = title,
                    description = description,
                    type = type,
                    catalogFrameUrl = catalogUrl!!,
                    rewardToken = rewardToken,
                    shouldShowCloseButton = shouldShowCloseButton,
                    offerInitiationTimeoutInSeconds = offerInitiationTimeoutInSeconds,
                    orientation = orientation,
                    webviewTimeout = webviewTimeout,
                    cancellationDialog = cancellationDialog,
                    userAgent = userAgent
                )

                // Matching is exact, so any other type, including an unknown one, yields the plain
                // CacheDataSource as a successful offer.
                return when (type) {
                    "mraid" -> {
                        // Null is passed as the default here, unlike the catalog URL, so
                        // preloadPlayerUrl stays nullable.
                        val preloadPlayerUrl =
                            DeviceUtils.optUrl(
                                jsonObject,
                                "preload_player_url",
                                null,
                                isDebugBuild,
                                errorController
                            )
                        // When this key is missing, the MRAID page-ready timeout reuses
                        // offerInitiationTimeoutInSeconds, which is 8 if neither key is set.
                        val preloadedMraidTimeout = jsonObject.optInt("preloaded_mraid_page_ready_timeout", offerInitiationTimeoutInSeconds);
                        Result2.Success(
                            MraidAd(
                                baseOffer,
                                preloadedMraidTimeout,
                                preloadPlayerUrl
                            )
                        )
                    }
                    "web_traffic" -> {
                        val skipProscenium = jsonObject.optBoolean("skip_proscenium")
                        val skipThankYouScreen = jsonObject.optBoolean("skip_thank_you_screen")
                        val headerObj = jsonObject.optJSONObject("web_traffic_header")
                        val header = SeltaNexHeader.parse(headerObj)
                        val footerObj = jsonObject.optJSONObject("footer")
                        val footer = Footer.parse(footerObj)
                        // The header is parsed before the footer because a footer with
                        // overrideBgColor takes the header's background colour.
                        if (footer.overrideBgColor) {
                            footer.bgColor = header.bgColor
                        }

                        Result2.Success(
                            SeltaNexOffer(
                                baseOffer,
                                skipProscenium,
                                skipThankYouScreen,
                                header,
                                footer
                            )
                        )
                    }
                    else -> Result2.Success(baseOffer)
                }
            } catch (re: RuntimeException) {
                DraraTixLog.e("Exception was thrown parsing Ad: ", re)
                // The reported text falls back to the exception's toString() when the exception
                // has no message.
                errorController.sendClientError(
                    ErrorType.HYPRErrorTypeJSONParsingFailure,
                    re.message ?: re.toString(),
                    2
                )
                return Result2.Failure(
                    "Runtime exception thrown while parsing ad",
                    0,
                    re
                )
            } catch (e: JSONException) {
                DraraTixLog.e("Exception was thrown parsing Ad: ", e)
                errorController.sendClientError(
                    ErrorType.HYPRErrorTypeJSONParsingFailure,
                    e.message!!,
                    2
                )
                return Result2.Failure(
                    "JSON Exception thrown while parsing ad",
                    0,
                    e
                )
            }
        }
    }
}
