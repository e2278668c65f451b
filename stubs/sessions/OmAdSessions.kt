// Stand-in for the IAB Open Measurement SDK's ad-session types (the SDK is handed out per partner and
// is not available here): sessions keep their state, views and events; nothing is measured or sent.
package sessions

import android.view.View
import android.webkit.WebView
import registry.SessionRegistry
import java.lang.ref.WeakReference
import java.net.URL

/**
 * A session's start adds it once to the shared registry's active list, and createNativeAdSession
 * hands out that same object. Impressions are only recorded on a started, unfinished session.
 * Obstruction views are refused after the session finishes.
 */
enum class Owner { NATIVE, JAVASCRIPT, NONE }

enum class CreativeType { DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO }

enum class ImpressionType { DEFINED_BY_JAVASCRIPT, UNSPECIFIED, LOADED, BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE, AUDIBLE, OTHER }

enum class ObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }

enum class ContextType { HTML, NATIVE, JAVASCRIPT }

class OmPartner(val name: String, val version: String)

class VerificationScriptResource(val vendorKey: String?, val resourceUrl: URL, val verificationParameters: String?)

class OmAdSessionContext(
    val partner: OmPartner,
    val webView: WebView?,
    val omidJsScriptContent: String,
    val verificationScriptResources: List<VerificationScriptResource>,
    val contentUrl: String?,
    val customReferenceData: String?,
    val contextType: ContextType
)

class AdSessionConfig(
    val creativeType: CreativeType,
    val impressionType: ImpressionType,
    val impressionOwner: Owner,
    val mediaEventsOwner: Owner,
    val isolateVerificationScripts: Boolean
)

abstract class AdSessionHandle {
    abstract fun start()
    abstract fun addObstruction(view: View, purpose: ObstructionPurpose, reason: String?)

    companion object {
        @JvmStatic
        fun createNativeAdSession(config: AdSessionConfig, context: OmAdSessionContext): AdSessionHandle = AdSession(config, context)
    }
}

class AdSession(val config: AdSessionConfig, val context: OmAdSessionContext) : AdSessionHandle() {
    var isStarted = false
    var isFinished = false
    val events = mutableListOf<String>()
    val obstructions = mutableListOf<View>()
    var adViewRef = WeakReference<View>(null)
    var sessionImpl: SessionImpl? = SessionImpl()
    val client = SessionImpl()

    fun adView(): View? = adViewRef.get()

    fun setAdView(view: View) {
        adViewRef = WeakReference(view)
    }

    fun finishResources() = events.clear()

    override fun start() {
        if (isStarted) return
        isStarted = true
        SessionRegistry.instance.activeSessions.add(this)
    }

    override fun addObstruction(view: View, purpose: ObstructionPurpose, reason: String?) {
        check(!isFinished) { "AdSession is finished" }
        obstructions.add(view)
    }
}

class SessionImpl {
    fun notifyReady() {}
    fun notifyFinished() {}
    fun destroy() {}
}

class OmAdEvents private constructor(private val session: AdSession) {
    fun impressionOccurred() {
        check(session.isStarted && !session.isFinished) { "AdSession is not started" }
        session.events.add("impression")
    }

    companion object {
        @JvmStatic
        fun createOmAdEvents(session: AdSessionHandle) = OmAdEvents(session as AdSession)
    }
}
