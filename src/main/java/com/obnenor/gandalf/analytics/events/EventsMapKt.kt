@file:JvmName("EventsMapKt")

package com.obnenor.gandalf.analytics.events

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The first append for a key creates its list; for an existing key the same list is put back.
 */
fun <T> ConcurrentHashMap<String, CopyOnWriteArrayList<T>>.appendEvent(
    key: String,
    item: T
) = with(this[key] ?: CopyOnWriteArrayList()) {
    add(item)
    this@appendEvent[key] = this
}

// Removes the given items under the key and drops the key once its list is empty.
fun <T> ConcurrentHashMap<String, CopyOnWriteArrayList<T>>.removeEvents(
    key: String,
    items: List<Any?>
) {
    with(this[key] ?: CopyOnWriteArrayList()) {
        // An absent or already empty list is left alone, so no empty entry is written.
        if (isEmpty()) return
        // Matching uses equals, removing every equal element.
        removeAll(items)
        if (isEmpty()) this@removeEvents.remove(key)
        else {
            this@removeEvents[key] = this
        }
    }
}
