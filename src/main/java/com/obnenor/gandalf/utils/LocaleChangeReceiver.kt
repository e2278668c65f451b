/*
 * Calls update on a GeneralStorage built from the context and its version name for each broadcast
 * received, ignoring the intent.
 */
package com.obnenor.gandalf.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.campaign.GeneralStorage
import app.campaign.util.versionName

class LocaleChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // With a null context nothing is done.
        context ?: return
        GeneralStorage(context, context.versionName).update()
    }
}
