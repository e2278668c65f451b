/*
 * Counter over ImpressionCounterType: incrementAll adds one to the global, version and session
 * impression counts of one event.
 */
package app.counter

class ImpressionCounter(storage: CounterStorage) : CounterTracker<ImpressionCounterType>(storage) {

    fun incrementAll(event: String) {
        ImpressionCounterType.values().forEach {
            increment(it, event)
        }
    }

}
