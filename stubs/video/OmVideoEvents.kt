// Stand-in for the IAB Open Measurement SDK's video events (not available here): events are kept on
// the session.
package video

import sessions.AdSession
import sessions.AdSessionHandle

enum class VideoPosition { PREROLL, MIDROLL, POSTROLL, STANDALONE }

class VastProperties(val isSkippable: Boolean, val skipOffset: Float?, val isAutoPlay: Boolean, val position: VideoPosition)

class OmVideoEvents private constructor(private val session: AdSession) {
    fun loaded(properties: VastProperties) {
        session.events.add("loaded")
    }

    companion object {
        @JvmStatic
        fun createOmidVideoEvents(session: AdSessionHandle) = OmVideoEvents(session as AdSession)
    }
}
