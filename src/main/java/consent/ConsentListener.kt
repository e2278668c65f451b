package consent

import com.draratix.android.sdk.consent.ConsentStatus

/**
 * Keeps the ad SDK's script side informed of the user's consent.
 */
interface ConsentListener {
  var currentConsentStatus: ConsentStatus

  fun initConsent()

  fun onConsentChanged(status: ConsentStatus)
}
