/*
 * Replaces a running session: it builds a new SessionManager, moves the old session's placements
 * to it, closes the old storage and initializes the new one. The upgrade path first downloads the
 * core script; the rollback path first deletes the stored one.
 */
package app.initialization

import app.assets.ErrorType
import app.controller.CoreJsFileStore
import app.controller.SessionManager
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Starts a new session on the other core script and moves the placements over to it.
 */
internal class DefaultInitializationStarter(
    private val networkController: NetworkController,
    private val fileManager: CoreJsFileStore,
    private val clientErrorController: ClientErrorControllerIf
) : InitializationStarter {

    override suspend fun fetchUpgradeConfig(url: String, session: SessionManager, consentStatus: ConsentStatus, version: Long): UpgradeCheck {
        val response = networkController.fetch(url)
        // A failed fetch or a non-success code reports FailureToLoad and returns Failed, leaving
        // the current session untouched.
        if (response !is NetworkResponse.Success || !response.isResponseCodeSuccessful) {
            clientErrorController.sendClientError(ErrorType.HYPRErrorTypeFailureToLoad, "Failed to download core script version $version", 4)
            return UpgradeCheck.Failed
        }
        // The response body becomes the new session's core script.
        return start(session, consentStatus, response.value)
    }

    override suspend fun fetchRollbackConfig(session: SessionManager, consentStatus: ConsentStatus): UpgradeCheck {
        DraraTixLog.d("Rolling back to the bundled core script")
        fileManager.deleteCoreJs()
        // Passes no script body, unlike the upgrade path.
        return start(session, consentStatus, null)
    }

    private suspend fun start(session: SessionManager, consentStatus: ConsentStatus, coreJs: String?): UpgradeCheck {
        val next = SessionManager(session.context, session.appId, session.userId, consentStatus)
        // Placements move before the old storage closes, while the old session still holds them.
        SessionManager.transferPlacements(next, session)
        session.closeStorage()
        // A Pending init result yields Failed; any other result yields Rejected carrying the new
        // session.
        return if (next.initialize(coreJs) is SessionManager.InitResult.Pending) UpgradeCheck.Failed else UpgradeCheck.Rejected(next)
    }
}
