package startup

import android.app.Application
import android.os.Build
import android.os.Process

/**
 * Tells whether the application is being set up in a process that must not run app start-up:
 * an isolated process (such as a WebView renderer) has no access to the app's data or services.
 */
class ProcessGuard private constructor(private val app: Application) {

    fun isExcessiveProcessInitialization(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Process.isIsolated()

    companion object {
        fun of(app: Application): ProcessGuard = ProcessGuard(app)
    }
}
