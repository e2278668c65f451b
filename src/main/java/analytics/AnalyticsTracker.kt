/*
 * Turns app actions such as artwork opens, shares, deep links, ad results and sessions into
 * analytics events for several reporting back ends. Construction initializes the Firebase, Flurry
 * and AppMetrica trackers and configures a shared analytics library before any track call can run.
 * Named events with string maps go through createEvent. A prebuilt AnalyticEvent goes through
 * trackAnalyticEvent, which hands the same event to Flurry, AppMetrica, Firebase and Gandalf in
 * turn. Artwork calls first derive an access type, a progress or share state, and a category
 * title, then log them.
 */
package analytics

import android.app.Application
import app.artwork.Artwork
import app.artwork.ArtworkStatus
import app.notifications.NotificationType
import app.repository2.ArtworkRepository
import app.repository2.PreferencesStore
import app.splash.SessionEventType
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ads.RewardStatus
import com.obnenor.colorbook.common.utils.extensions.BuildExtensions
import com.obnenor.colorbook.common.utils.extensions.toMap
import com.obnenor.gandalf.Gandalf
import com.jalralix.analytics.initAnalytics
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class AnalyticsTracker @Inject constructor(private val context: Application,
                                           private val firebaseManager: FirebaseTracker,
                                           private val generalRepository: PreferencesStore,
                                           private val flurryManager: FlurryTracker,
                                           private val appMetricaManager: AppMetricaTracker,
                                           private val gandalf: Gandalf,
                                           private val artworkRepository: ArtworkRepository) {

    /**
     * Initialization runs in the constructor, so the three trackers receive the application
     * context before this object can log anything.
     */
    init {
        firebaseManager.initialize(context)
        flurryManager.initialize(context)
        appMetricaManager.initialize(context)
        if (BuildExtensions.isDebug()) {
            com.facebook.FacebookSdk.setIsDebugEnabled(true)
        }

        context.initAnalytics {
            it.isVerboseLogging = BuildExtensions.isDebug()
            it.adjustApiKey = context.getString(R.string.adjust_api_key)
            it.apiKey = context.getString(R.string.revenuecat_api_key)
            // runBlocking makes the constructing thread wait until the client id is read, so the
            // id is already set when the library is configured.
            it.appUserId = runBlocking { generalRepository.clientId.get() }
        }
    }

    fun trackSessionDuration(durationInSeconds: Long) = logAppLaunch(durationInSeconds)

    fun trackOnboardingStep(isDone: Boolean) =
            logAnimation(
                if (isDone) OnboardingStep.COMPLETED else OnboardingStep.START
            )

    /**
     * Share status is picked in order: a complete artwork gives SHARE, one with an empty history
     * gives NOT_STARTED, and any other gives STARTED.
     */
    fun trackArtworkShare(artwork: Artwork) {
        logArtClose(
            if (artwork.meta.isComplete()) ArtworkShareStatus.SHARE else if (artwork.meta.history
                    .isEmpty()
            ) ArtworkShareStatus.NOT_STARTED else ArtworkShareStatus.STARTED
        )
    }

    fun trackArtworkAccess(artwork: Artwork) {
        val accessType =
                if (artwork.meta.status == ArtworkStatus.FREE) ArtworkAccessType.FREE else ArtworkAccessType.PREMIUM

                // The category is the first loaded category whose artwork list holds this id, and
                // "Unknown" is reported when none holds it. Categories are loaded again on every
                // call.
                val category = artworkRepository.loadCategories().find { category ->
                    category.artworks.contains(artwork.meta.id)
                }

        logArtCompleted(
            id = artwork.meta.id,
            type = accessType,
            category = category?.title ?: "Unknown"
        )
    }

    fun trackArtworkProgress(artwork: Artwork) {
        val accessType =
            if (artwork.meta.status == ArtworkStatus.FREE) ArtworkAccessType.FREE else ArtworkAccessType.PREMIUM

        // Completion is checked before history, so a complete artwork whose history is empty still
        // counts as COMPLETED rather than OPEN.
        val status =
            when {
                artwork.meta.isComplete() -> ArtworkProgressStatus.COMPLETED
                artwork.meta.history.isEmpty() -> ArtworkProgressStatus.OPEN
                else -> ArtworkProgressStatus.IN_PROGRESS
            }

        val category = artworkRepository.loadCategories().find { category ->
            category.artworks.contains(artwork.meta.id)
        }

        logArtOpen(
            id = artwork.meta.id,
            type = accessType,
            state = status,
            category = category?.title ?: "Unknown"
        )
    }

    fun trackDeepLink(type: NotificationType, defaultLabel: String?) {
        trackNamedEvent(
            "Deep Link",
            mapOf("source" to getDeepLinkLabel(type, defaultLabel)))
    }

    /**
     * Sends one event to four sinks in this order. Gandalf gets the name and the parameter Bundle
     * converted to a map.
     */
    fun trackAnalyticEvent(event: AnalyticEvent) {
        Timber.d("TrackEvent: $event with ${event.getParams()?.toString()}")

        flurryManager.sendEvent(event)
        appMetricaManager.sendEvent(event)
        firebaseManager.sendEvent(event)
        gandalf.trackCustomEvent(event.getName(), event.getParams().toMap())
    }

    fun trackNamedEvent(event: String, parameters: Map<String, String>? = null) {
        createEvent(event) {
            // Each map entry becomes a string parameter. A null map means no putString call is
            // made.
            parameters?.forEach {
                putString(it.key, it.value)
            }
        }

        // Logs only after createEvent returns, and it logs the raw map rather than the built
        // parameters.
        Timber.d("TrackEvent: $event with ${parameters?.toString()}")
    }

    fun trackInterstitialFail(source: SessionEventType, reason: String) {
        // Goes straight to createEvent, so unlike trackNamedEvent this event is not written to
        // Timber.
        createEvent("interstitial_fail") {
            putString("source", source.getPlacement())
            putString("reason", reason)
        }
    }

    fun trackInterstitialView(source: SessionEventType) {
        trackNamedEvent("interstitial_view", mapOf("source" to source.getPlacement()))
    }

    fun trackRewardedVideoRequest(response: RewardStatus, source: String) {
        trackNamedEvent(
            "rewarded_video_request",
            mapOf(
                "RewardedVideoSource" to source,
                "RewardedVideoResponse" to response.label
            )
        )
    }

    /**
     * For example, a paid user with no connection gives status Paid and Internet No.
     */
    fun trackSessionStart(isPaid: Boolean, hasInternet: Boolean) {
        trackNamedEvent(
            "Session Start",
            mapOf("status" to if (isPaid) "Paid" else "Free",
                    "Internet" to if (hasInternet) "Yes" else "No" )
        )
    }

    fun trackSharing(artwork: String, isFinished: Boolean, destination: String) {
        trackNamedEvent(
            "Sharing",
            mapOf(
                "Artwork" to artwork,
                "Art State" to if (isFinished) "Finished" else "Not Finished",
                "Destination" to destination
            )
        )
    }

    /**
     * The when has no else branch, so a new NotificationType constant fails to compile until it is
     * mapped here. REMOTE and UNKNOWN share one label. ADVENTURE uses the caller's label and falls
     * back to Season Game only when that label is null.
     */
    private fun getDeepLinkLabel(type: NotificationType, defaultLabel: String?): String {
        return when (type) {
            NotificationType.DAILY_PICTURE -> "Daily Art"
            NotificationType.UNFINISHED_ARTWORK -> "Art Not Finished"
            NotificationType.REMOTE -> "Remote Message"
            NotificationType.PREMIUM_LIFETIME -> "Art Available for RV"
            NotificationType.ADVENTURE -> defaultLabel ?: "Season Game"
            NotificationType.UNKNOWN -> "Remote Message"
        }
    }

    /**
     * Maps session events to three placement names plus Undefined. For example, ARTWORK_CLOSE and
     * ARTWORK_COMPLETED both report Gallery.
     */
    private fun SessionEventType.getPlacement(): String {
        return when (this) {
            SessionEventType.SESSION_START -> "Start"
            SessionEventType.ARTWORK_OPEN, SessionEventType.ANIMATION -> "Artwork"
            SessionEventType.ARTWORK_CLOSE, SessionEventType.ARTWORK_COMPLETED -> "Gallery"
            SessionEventType.UNDEFINED -> "Undefined"
        }
    }
}
