package om

import activation.OmSdkSetup
import android.content.Context
import android.view.View
import app.ads.requireNotEmpty
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import sessions.ObstructionPurpose
import sessions.OmPartner
import vast.VastAdData

/**
 * A class to communicate with the Open Measurement SDK Library. This class is the first layer
 * of communication. This class will manage the state of the current session.
 *
 * @property partner the [OmPartner] that was created by the OM SDK
 * @property networkController the network controller to fetch the OM SDK JS content
 * @property threadAssert thread checker
 *
 */
class OmSessionManager(
    private val partner: OmPartner?,
    private val networkController: NetworkController,
    private val threadAssert: ThreadAssert
) : CoroutineScope, OmSessionController {

    /**
     * The fetch launched in createSession runs in this scope, so it resumes on the main thread,
     * the same thread that reads omJs in startSession.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    private var adSession: NativeSession? = null
    /**
     * Stays null until the library fetch succeeds, so startSession returns false until then.
     */
    private var omJs: String? = null

    /**
     * Clearing adSession is what lets a later startSession create a new session, because
     * startSession refuses while one is held.
     */
    override fun endSession() {
        threadAssert.runningOnMainThread()
        adSession?.finish()
        adSession = null
    }

    override fun registerObstruction(view: View, obstructionPurpose: ObstructionPurpose, reason: String) {
        threadAssert.runningOnMainThread()
        // Does nothing when there is no session; a rejected obstruction is logged and not passed
        // to the caller.
        try {
            adSession?.registerObstruction(view, obstructionPurpose, reason)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error registering obstruction with error msg - ${e.localizedMessage}")
        }
    }

    /**
     * Creates an ad session with the Open Measurement SDK library
     *
     * @param adView the [View] used by a creative
     * @param vastAd the [VastAdData] model parsed from the ad's VAST
     * @param customReferenceData custom data passed through to open measurement
     */
    fun startSession(adView: View, vastAd: VastAdData, customReferenceData: String?): Boolean {
        threadAssert.runningOnMainThread()
        // The checks run in order, and the first failure decides the logged reason. Every failure
        // returns false with no session created.
        when {
            adSession != null -> {
                DraraTixLog.d("Existing Ad Session already exists.")
                return false
            }
            partner == null -> {
                DraraTixLog.d("OM Partner does not exist")
                return false
            }
            omJs.isNullOrEmpty() -> {
                DraraTixLog.d("OM JS does not exist or is empty")
                return false
            }
            else -> {
                try {
                    // omJs is non-null and non-empty here because the branch above rejected both
                    // cases. Both run on the main thread, so the fetch cannot write in between.
                    adSession = NativeOmAdSession(partner, omJs!!, vastAd, customReferenceData, threadAssert)
                    adSession?.startSession(adView)
                } catch (e: JSONException) {
                    DraraTixLog.d("Error starting native om ad session - ${e.localizedMessage}")
                    return false
                }

                return true
            }
        }
    }

    companion object SessionFactory {

        /**
         * Creates a new Open Measurement Session Controller.
         *
         * @param applicationContext an [Application]'s [Context]
         * @param partnerName the name of the SDK creating this session
         * @param partnerVersion the version of the SDK creating this session
         * @param omJsServiceContent the URL the Open Measurement JS library is fetched from
         *
         * @return [OmSessionController] which can communicate with the Open Measurement SDK Library
         */
        fun createSession(
            applicationContext: Context,
            partnerName: String,
            partnerVersion: String,
            omJsServiceContent: String,
            networkController: NetworkController,
            threadAssert: ThreadAssert
        ): OmSessionController {
            threadAssert.runningOnMainThread()
            // If activation fails, the returned manager has no partner and fetches no JS, so its
            // startSession always returns false.
            var isOMSDKActive = false
            try {
                // Only the application context is passed on, never the caller's context itself.
                OmSdkSetup.instance.activate(applicationContext.applicationContext)
                isOMSDKActive = true
            } catch (e: IllegalArgumentException) {
                DraraTixLog.e("Open Measurement SDK failed to activate with exception: ${e.localizedMessage}")
            }

            if (!isOMSDKActive) {
                DraraTixLog.e("Open Measurement SDK failed to activate")
                return OmSessionManager(null, networkController, threadAssert)
            }

            // An empty name or version leaves the partner null, but the JS library is still
            // fetched.
            val partner = try {
                requireNotEmpty(partnerName, "Name is null or empty")
                requireNotEmpty(partnerVersion, "Version is null or empty")
                OmPartner(partnerName, partnerVersion)
            } catch (e: IllegalArgumentException) {
                DraraTixLog.e("Error creating Open Measurement Partner with error: ${e.localizedMessage}")
                null
            }

            // The manager is returned before the fetch finishes, so early startSession calls
            // return false.
            return OmSessionManager(partner, networkController, threadAssert).also { manager ->
                manager.launch {
                    // fetch the open measurement library
                    val networkResponse = manager.networkController.fetch(omJsServiceContent)
                    // The library is kept only for a Success response with a successful status
                    // code; anything else leaves omJs null.
                    if (networkResponse is NetworkResponse.Success && networkResponse.isResponseCodeSuccessful) {
                        manager.omJs = networkResponse.value
                    } else {
                        DraraTixLog.e("Error with network call to fetch OM SDK js library. $omJsServiceContent")
                    }
                }
            }
        }
    }
}
