// Stand-in for the DraraTix SDK's consent status (not available).
package com.draratix.android.sdk.consent

enum class ConsentStatus(val consent: Int) {
    CONSENT_STATUS_UNKNOWN(0), CONSENT_GIVEN(1), CONSENT_DECLINED(2)
}
