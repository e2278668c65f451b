// Stand-in for the DraraTix SDK's power-save watcher (not available): reads PowerManager.
package com.draratix.android.sdk.powersavemode

import android.content.Context
import android.os.PowerManager
import app.power.PowerStateProvider
import kotlinx.coroutines.CoroutineScope

class DefaultPowerSaveModeListener(application: Context, private val pm: PowerManager, scope: CoroutineScope) : PowerStateProvider {
    override val isLowPowerEnabled: Boolean get() = pm.isPowerSaveMode
}
