/*
 * Counter over EventCounterType: incrementAll adds one to the global, version and session counts
 * for a single event.
 */
package app.counter

class EventCounter(storage: CounterStorage) : CounterTracker<EventCounterType>(storage) {

    fun incrementAll(event: String) {
        EventCounterType.values().forEach {
            increment(it, event)
        }
    }

}
