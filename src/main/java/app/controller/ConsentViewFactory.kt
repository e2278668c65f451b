/*
 * Builds SessionManager instances for the ConsentViewCreator contract.
 */
package app.controller

import android.content.Context
import com.draratix.android.sdk.consent.ConsentStatus

/**
 * Creates a [SessionManager] bound to the application context.
 */
internal class ConsentViewFactory : ConsentViewCreator {

    /**
     * Each call makes a new SessionManager. Only the context is swapped, for its application
     * context.
     */
    override fun createView(context: Context, appId: String, userId: String, consentStatus: ConsentStatus) = SessionManager(context = context.applicationContext, appId = appId, userId = userId, consentStatus = consentStatus)
}
