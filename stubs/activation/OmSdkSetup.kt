// Stand-in for the IAB Open Measurement SDK's activation (not available here).
package activation

import android.content.Context

class OmSdkSetup private constructor() {
    var isActive = false
        private set

    fun activate(context: Context) {
        isActive = true
    }

    companion object {
        @JvmStatic
        val instance = OmSdkSetup()
    }
}
