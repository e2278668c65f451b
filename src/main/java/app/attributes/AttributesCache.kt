/*
 * Moves per-user attribute maps, each stored under its own "<prefix>.<appUserId>" key, into the
 * storage's combined cache. loadAll reads and parses every prefixed key, saveAll merges the result
 * into storage.cache, deletes each per-user key and persists the merged map, and flush runs the
 * two in that order. The three public operations are synchronized on this object, so a flush
 * cannot interleave with another load or save.
 */
package app.attributes

import app.parsing.AttributesParser
import com.revenuecat.purchases.subscriberattributes.a_2

internal object AttributesCache {

    @Synchronized
    fun loadAll(storage: AttributesStorage): Map<String, Map<String, a_2>> {
        val prefix = buildKey(storage, "")
        return storage.store.keysWithPrefix(prefix).map {
            // The user id is the text after the prefix: with prefix "x." the key "x.u1" gives
            // "u1".
            val appUserId = it.split(prefix)[1]
            appUserId to (storage.store.getJson(it)?.let { json ->
                AttributesParser.parse(json)
            } ?: emptyMap())
        }.toMap()
    }

    @Synchronized
    fun saveAll(storage: AttributesStorage, attributes: Map<String, Map<String, a_2>>) {
        val cachedAttributes = storage.cache
        val mutableAttributes = cachedAttributes.toMutableMap()
        for (attribute in attributes) {
            val appUserId = attribute.key
            val attributes = attribute.value
            // The cached value wins on a shared name, because the right-hand map of + overrides:
            // new {a:1, b:2} plus cached {a:9} gives {a:9, b:2}.
            val mergedAttributes = attributes + (cachedAttributes[appUserId] ?: emptyMap())
            mutableAttributes[appUserId] = mergedAttributes
            // We delete the attributes from that key
            storage.store.remove(buildKey(storage, appUserId))
        }
        // Update the cache
        storage.persist(storage.store, mutableAttributes)
    }

    @Synchronized
    fun flush(storage: AttributesStorage) {
        // With no per-user keys stored, the method returns here without persisting anything.
        val toFlush = loadAll(storage).takeIf { it.isNotEmpty() } ?: return
        saveAll(storage, toFlush)
    }

    fun buildKey(storage: AttributesStorage, appUserId: String) =
        "${storage.prefix}.$appUserId"
}
