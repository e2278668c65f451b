// Stand-in for the IAB Open Measurement SDK's session registry (not available here).
package registry

import sessions.AdSession

class SessionRegistry private constructor() {
    val activeSessions = mutableListOf<AdSession>()
    val finishedSessions = mutableListOf<AdSession>()
    val adSessions: Collection<AdSession> get() = activeSessions + finishedSessions

    fun hasActiveSessions() = activeSessions.isNotEmpty()

    companion object {
        @JvmStatic
        val instance = SessionRegistry()
    }
}
