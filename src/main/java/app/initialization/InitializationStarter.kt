package app.initialization

import app.controller.SessionManager
import com.draratix.android.sdk.consent.ConsentStatus

/**
 * Moves a session to another core script: a newer one downloaded from a URL, or back to the bundled one.
 */
internal interface InitializationStarter {
    suspend fun fetchUpgradeConfig(url: String, session: SessionManager, consentStatus: ConsentStatus, version: Long): UpgradeCheck
    suspend fun fetchRollbackConfig(session: SessionManager, consentStatus: ConsentStatus): UpgradeCheck
}
