/*
 * Creates a SessionManager from a context, app id, user id and consent status.
 */
package app.controller

import android.content.Context
import com.draratix.android.sdk.consent.ConsentStatus

internal interface ConsentViewCreator {
    fun createView(context: Context, appId: String, userId: String, consentStatus: ConsentStatus): SessionManager
}
