/*
 * Forwards each attribution change to every registered listener, in the order they were added.
 * With no listeners registered, the change goes nowhere. Listeners can be added but never removed.
 */
package com.jalralix.adjust

import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import java.util.LinkedList

internal class AttributionListeners : OnAttributionChangedListener {
    private val listeners = LinkedList<OnAttributionChangedListener>()

    fun addListener(listener: OnAttributionChangedListener) {
        listeners.add(listener)
    }

    override fun onAttributionChanged(adjustAttribution: AdjustAttribution?) {
        listeners.forEach {
            it.onAttributionChanged(adjustAttribution)
        }
    }
}
