/*
 * Wraps one Open Measurement native video ad session for a parsed VAST ad. startSession builds a
 * session context from the ad's verification resources and the JS library text, then creates the
 * session handle. It attaches the ad view, creates the ad and video event objects, starts the
 * session, and then signals loaded and the impression. createTracker relies on the video events
 * created there. Failures at each stage are logged, and later stages go on with whatever state
 * earlier ones managed to set.
 */
package om

import android.view.View
import app.ads.clearSessionEvents
import app.ads.finishAdSession
import app.ads.registerObstruction
import app.ads.requireMaxLength
import app.ads.requireNonNull
import app.ads.requireNotEmpty
import app.ads.startSession
import app.ads.validateImpressionTypes
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.utility.DraraTixLog
import java.net.URL
import java.util.ArrayList
import java.util.Collections
import registry.SessionRegistry
import sessions.AdSession
import sessions.AdSessionConfig
import sessions.AdSessionHandle
import sessions.ContextType
import sessions.CreativeType
import sessions.ImpressionType
import sessions.ObstructionPurpose
import sessions.OmAdEvents
import sessions.OmAdSessionContext
import sessions.OmPartner
import sessions.Owner
import sessions.VerificationScriptResource
import tracking.AdTracker
import vast.AdVerification
import vast.VastAdData
import video.OmVideoEvents
import video.VastProperties
import video.VideoPosition

/**
 * sessionHandle, adEvents and videoEvents are filled in during startSession; sessionHandle can
 * also be replaced from outside through setAdSession.
 */
internal class NativeOmAdSession(
    private val partner: OmPartner, // Open measurement partner created by the SDK
    private val jsScript: String, // Open measurement javascript library as text
    private val vastAd: VastAdData,
    private val customReferenceData: String?,
    private val threadAssert: ThreadAssert
) : NativeSession {

    override var sessionHandle: AdSessionHandle? = null

    // used for video ads
    private var adEvents: OmAdEvents? = null
    private var videoEvents: OmVideoEvents? = null

    /**
     * @return a new instance of a Tracker
     */
    override fun createTracker(volume: Float, skipOffsetMs: Float): AdTracker {
        // A real tracker exists only once startSession has created video events; a call made
        // before that, or after event creation failed, gets a NoopAdTracker.
        return videoEvents?.let {
            OfferPreloader(vastTrackers = it, volume = volume, skipOffsetMs = skipOffsetMs, threadAssert = threadAssert)
        } ?: NoopAdTracker()
    }

    /**
     * Builds the Open Measurement session context required to build the open measurement ad session
     * @param verifications parsed list of vast verifications
     *
     * @return Returns [OmAdSessionContext]
     */
    fun buildSessionContext(verifications: List<AdVerification>): OmAdSessionContext? {
        // Empty JS library text yields null, so startSession logs a missing context and creates no
        // new handle.
        return if (jsScript.isNotEmpty()) {
            var sessionContext: OmAdSessionContext? = null
            val verificationUrls =
                ArrayList<VerificationScriptResource>()

            // Each resource of each verification becomes one entry. Any exception while building
            // an entry, such as a malformed URL, is logged and only that entry is skipped, so the
            // list can be shorter than the resources or even empty.
            verifications.forEach { verification ->
                for (verificationResource in verification.resources()) {
                    try {
                        verificationUrls.add(
                            if (verification.verificationParameters() != null) {
                                val vendorKey = verification.vendorKey()
                                val resourceUrl = URL(verificationResource.url)
                                val verificationParameters = verification.verificationParameters()
                                requireNotEmpty(vendorKey, "VendorKey is null or empty")
                                requireNonNull(resourceUrl, "ResourceURL is null")
                                requireNotEmpty(verificationParameters, "VerificationParameters is null or empty")
                                VerificationScriptResource(vendorKey, resourceUrl, verificationParameters)
                            } else {
                                val vendorKey = verification.vendorKey()
                                val resourceUrl = URL(verificationResource.url)
                                requireNotEmpty(vendorKey, "VendorKey is null or empty")
                                requireNonNull(resourceUrl, "ResourceURL is null")
                                VerificationScriptResource(vendorKey, resourceUrl, null)
                            }
                        )
                    } catch (ex: Exception) {
                        DraraTixLog.e("Error converting vast AdVerification to OM VerificationScriptResource - ${ex.localizedMessage}")
                    }
                }
            }

            requireNonNull(partner, "Partner is null")
            requireNonNull(jsScript, "OM SDK JS script content is null")
            requireNonNull(verificationUrls, "VerificationScriptResources is null")
            // The 256-character limit is checked only when custom data is supplied; null goes into
            // the context unchanged.
            if (customReferenceData != null) {
                requireMaxLength(customReferenceData, 256, "CustomReferenceData is greater than 256 characters")
            }

            // The context is always ContextType.NATIVE and receives the collected list even when
            // every entry was skipped.
            sessionContext = OmAdSessionContext(
                partner,
                null,
                jsScript,
                verificationUrls,
                null,
                customReferenceData,
                ContextType.NATIVE
            )

            sessionContext // always return context
        } else {
            null
        }
    }

    override fun startSession(adView: View) {
        val impressionOwner = Owner.NATIVE

        try {
            // An IllegalArgumentException from context building, impression validation or handle
            // creation is caught below. The method then carries on with whatever sessionHandle
            // already holds, possibly one set through setAdSession.
            buildSessionContext(vastAd.verifications())?.let { sessionContext ->
                val creativeType = CreativeType.VIDEO
                val impressionType = ImpressionType.BEGIN_TO_RENDER
                requireNonNull(creativeType, "CreativeType is null")
                requireNonNull(impressionType, "ImpressionType is null")
                requireNonNull(impressionOwner, "Impression owner is null")
                validateImpressionTypes(impressionOwner, creativeType, impressionType)
                // The same NATIVE owner is passed twice, and the trailing false is passed as is.
                val sessionConfig =
                    AdSessionConfig(
                        creativeType,
                        impressionType,
                        impressionOwner,
                        impressionOwner,
                        false
                    )

                sessionHandle = AdSessionHandle.createNativeAdSession(
                    sessionConfig,
                    sessionContext
                )
                if (sessionHandle == null) {
                    DraraTixLog.e("OM AdSession is null.")
                }
            } ?: DraraTixLog.e("OM AdSessionContext is null.")
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error creating or configuring open measurement ad session: ${e.localizedMessage}")
        }

        // The handle is cast to AdSession to reach its view and finished state; a handle of
        // another type would throw ClassCastException here.
        currentSession()?.let {
            val gesturesSession = it as AdSession
            if (!gesturesSession.isFinished) {
                requireNonNull(adView, "AdView is null")
                // The view is attached and the client notified only when it differs from the
                // current one, so repeating the call with the same view changes nothing here.
                if (gesturesSession.adView() != adView) {
                    gesturesSession.setAdView(adView)
                    gesturesSession.client.notifyReady()
                    // detach the view from any other session still holding it
                    val otherSessions = Collections.unmodifiableCollection(SessionRegistry.instance.adSessions)
                    if (otherSessions != null && otherSessions.size > 0) {
                        for (otherSession in otherSessions) {
                            if (otherSession !== gesturesSession && otherSession.adView() == adView) {
                                otherSession.adViewRef.clear()
                            }
                        }
                    }
                }
            }
        }

        // Events are created only when a handle exists. If the second factory throws, adEvents may
        // be set while videoEvents stays null, and createTracker then falls back to the no-op
        // tracker.
        sessionHandle?.let {
            try {
                // Configure the events
                adEvents = OmAdEvents.createOmAdEvents(it)
                videoEvents = OmVideoEvents.createOmidVideoEvents(it)
            } catch (e: IllegalArgumentException) {
                DraraTixLog.e("Error creating ad or video events with error msg - ${e.localizedMessage}")
            } catch (e: IllegalStateException) {
                DraraTixLog.e("Error creating ad or video events with error msg - ${e.localizedMessage}")
            }
        }

        // Start the session.
        this.startSession()

        // Video only
        try {
            // Loaded is signaled with STANDALONE position and the third flag true. Skippable ads
            // pass their skip offset; others pass null.
            videoEvents?.let { events ->
                val vastProperties = if (vastAd.isSkippable) {
                    val skipOffset = vastAd.skipOffset()
                    val position = VideoPosition.STANDALONE
                    requireNonNull(position, "Position is null")
                    VastProperties(true, skipOffset, true, position)
                } else {
                    val position = VideoPosition.STANDALONE
                    requireNonNull(position, "Position is null")
                    VastProperties(false, null, true, position)
                }
                events.loaded(vastProperties)
            }
        } catch (e: Exception) {
            DraraTixLog.e("Error signaling ad load event with error msg - ${e.localizedMessage}")
        }

        // The impression is signaled after the session start and loaded event above; with no
        // adEvents it does nothing.
        try {
            // Ad Events
            adEvents?.impressionOccurred()
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error signaling impression with error msg - ${e.localizedMessage}")
        } catch (e: IllegalStateException) {
            DraraTixLog.e("Error signaling impression with error msg - ${e.localizedMessage}")
        }
    }

    /**
     * Delegates to the app.ads extension with this session as receiver.
     */
    override fun clearEvents() {
        this.clearSessionEvents()
    }

    /**
     * Sets the handle without starting anything. A later startSession overwrites it only when
     * context and handle creation get that far.
     */
    override fun setAdSession(session: AdSessionHandle) {
        sessionHandle = session
    }

    override fun currentSession(): AdSessionHandle? {
        return sessionHandle
    }

    /**
     * reason is accepted to satisfy the interface but is not passed on; only the view and purpose
     * reach the extension.
     */
    override fun registerObstruction(view: View, obstructionPurpose: ObstructionPurpose, reason: String?) {
        this.registerObstruction(view, obstructionPurpose)
    }

    /**
     * Delegates finishing to the app.ads extension with this session as receiver.
     */
    override fun finish() {
        this.finishAdSession()
    }
}
