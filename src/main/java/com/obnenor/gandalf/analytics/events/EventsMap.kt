/*
 * Keeps pending analytics events in seven concurrent maps, one per event type, each mapping a
 * string key (a model) to that key's list of events. The append overloads route each event to its
 * map by the argument's static type and create the key's list on first use. remove clears the
 * given events under one key across all seven maps and drops any key whose list becomes empty.
 * eventsByModel, getEventModels and hasEvents read across the maps without changing them.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Gson reads and writes the fields under their SerializedName keys, so purchaseEvents is stored as
 * "inAppEvents", not under its own name.
 */
@Keep
class EventsMap(
    @SerializedName("simpleEvents")
    val simpleEvents: ConcurrentHashMap<String, CopyOnWriteArrayList<SimpleAnalyticsEvent>> = ConcurrentHashMap(),
    @SerializedName("invalidElementEvents")
    val invalidElementEvents: ConcurrentHashMap<String, CopyOnWriteArrayList<InvalidNativeElementEvent>> = ConcurrentHashMap(),
    @SerializedName("campaignImpressions")
    val campaignImpressions: ConcurrentHashMap<String, CopyOnWriteArrayList<CampaignImpressionEvent>> = ConcurrentHashMap(),
    @SerializedName("adsImpressions")
    val adsImpressions: ConcurrentHashMap<String, CopyOnWriteArrayList<AdsImpressionEvent>> = ConcurrentHashMap(),
    @SerializedName("failImpressions")
    val failImpressions: ConcurrentHashMap<String, CopyOnWriteArrayList<ImpressionFailEvent>> = ConcurrentHashMap(),
    @SerializedName("inAppEvents")
    val purchaseEvents: ConcurrentHashMap<String, CopyOnWriteArrayList<ProductPurchaseEvent>> = ConcurrentHashMap(),
    @SerializedName("sessionEvents")
    val sessionEvents: ConcurrentHashMap<String, CopyOnWriteArrayList<CustomSessionEvent>> = ConcurrentHashMap(),
) {

    /**
     * The compiler picks the overload from the event's declared type, so a value typed as a
     * supertype of these classes matches none of them.
     */
    fun append(key: String, event: SimpleAnalyticsEvent) {
        simpleEvents.appendEvent(key, event)
    }

    fun append(key: String, event: InvalidNativeElementEvent) {
        invalidElementEvents.appendEvent(key, event)
    }

    fun append(key: String, event: CampaignImpressionEvent) {
        campaignImpressions.appendEvent(key, event)
    }

    fun append(key: String, event: AdsImpressionEvent) {
        adsImpressions.appendEvent(key, event)
    }

    fun append(key: String, event: ImpressionFailEvent) {
        failImpressions.appendEvent(key, event)
    }

    fun append(key: String, event: ProductPurchaseEvent) {
        purchaseEvents.appendEvent(key, event)
    }

    fun append(key: String, event: CustomSessionEvent) {
        sessionEvents.appendEvent(key, event)
    }

    /**
     * The same key and list go to every map, and removeAll matches by equals, so a mixed list
     * removes only the items each map holds. A map without the key is left unchanged.
     */
    fun remove(key: String, events: List<Any>) {
        simpleEvents.removeEvents(key, events)
        invalidElementEvents.removeEvents(key, events)
        campaignImpressions.removeEvents(key, events)
        adsImpressions.removeEvents(key, events)
        failImpressions.removeEvents(key, events)
        purchaseEvents.removeEvents(key, events)
        sessionEvents.removeEvents(key, events)
    }

    // Returns a copy of the events stored under the first map that contains the model key.
    fun eventsByModel(model: String): List<Any>? {
        // Maps are checked in a fixed order. If "m" is in both simpleEvents and sessionEvents,
        // only the simple events come back. The returned copy does not change with later appends.
        return when {
            simpleEvents.containsKey(model) -> simpleEvents[model]?.let { ArrayList(it) }
            invalidElementEvents.containsKey(model) -> invalidElementEvents[model]?.let { ArrayList(it) }
            campaignImpressions.containsKey(model) -> campaignImpressions[model]?.let { ArrayList(it) }
            adsImpressions.containsKey(model) -> adsImpressions[model]?.let { ArrayList(it) }
            failImpressions.containsKey(model) -> failImpressions[model]?.let { ArrayList(it) }
            purchaseEvents.containsKey(model) -> purchaseEvents[model]?.let { ArrayList(it) }
            sessionEvents.containsKey(model) -> sessionEvents[model]?.let { ArrayList(it) }
            else -> null
        }
    }

    /**
     * Plus builds a set union, so a key present in several maps appears once.
     */
    fun getEventModels(): Set<String> =
        simpleEvents.keys +
                invalidElementEvents.keys +
                campaignImpressions.keys +
                adsImpressions.keys +
                failImpressions.keys +
                purchaseEvents.keys +
                sessionEvents.keys

    /**
     * True as soon as any one of the seven maps has at least one key.
     */
    val hasEvents: Boolean
        get() = simpleEvents.isNotEmpty() ||
                invalidElementEvents.isNotEmpty() ||
                campaignImpressions.isNotEmpty() ||
                adsImpressions.isNotEmpty() ||
                failImpressions.isNotEmpty() ||
                purchaseEvents.isNotEmpty() ||
                sessionEvents.isNotEmpty()
}
