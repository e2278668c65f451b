package app.ads

import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity

/**
 * Builds the required-information form's presenter for its activity.
 */
interface RequiredInfoFactoryProvider {
    fun a(activity: DraraTixRequiredInformationActivity): RequiredInfoPresenter
}
