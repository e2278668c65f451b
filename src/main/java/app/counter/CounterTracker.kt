/*
 * Base class for typed counters: it turns a CounterKey into its string and passes every read and
 * write to CounterStorage.
 */
package app.counter

abstract class CounterTracker<T : CounterKey>(private val storage: CounterStorage) {

    fun getCount(event: String, counter: T): Int {
        return storage.getCount(event, counter.getKey())
    }

    /**
     * Resets this counter for every event at once.
     */
    fun clear(counter: T) {
        storage.clearKeysContaining(counter.getKey())
    }

    /**
     * Reads, then writes the value plus one; a count that was never stored reads 0 and becomes 1.
     */
    fun increment(counter: T, event: String) {
        val count = getCount(event, counter)
        storage.setCount(event, counter.getKey(), count + 1)
    }

    fun setCount(event: String, counter: T, count: Int) {
        storage.setCount(event, counter.getKey(), count)
    }

}
