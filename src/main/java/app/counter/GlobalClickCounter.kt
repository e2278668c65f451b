/*
 * Counter over ClickCounterType: incrementAll adds one to all three click scopes for the given
 * event.
 */
package app.counter

class GlobalClickCounter(storage: CounterStorage) : CounterTracker<ClickCounterType>(storage) {

    fun incrementAll(event: String) {
        ClickCounterType.values().forEach {
            increment(it, event)
        }
    }

}
