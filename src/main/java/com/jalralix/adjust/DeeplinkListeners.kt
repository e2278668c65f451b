package com.jalralix.adjust

import android.net.Uri
import com.adjust.sdk.OnDeeplinkResponseListener
import java.util.LinkedList

internal class DeeplinkListeners: OnDeeplinkResponseListener {
    private val listeners = LinkedList<OnDeeplinkResponseListener>()

    fun addListener(listener: OnDeeplinkResponseListener) {
        listeners.add(listener)
    }

    override fun launchReceivedDeeplink(uri: Uri?): Boolean {
        // Every listener is called; true if any of them returned true or none is registered
        return listeners.map {
            it.launchReceivedDeeplink(uri)
        }.any {
            it
        } || listeners.isEmpty()
    }
}
