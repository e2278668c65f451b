/*
 * Supplies the counter part of a storage key, which CounterStorage joins with an event name.
 */
package app.counter

interface CounterKey {
    fun getKey(): String
}
