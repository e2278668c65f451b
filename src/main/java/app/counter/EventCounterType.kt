/*
 * Event counter scopes and their key fragments. CounterStorage prefixes each with the event name,
 * for example "open.session_events".
 */
package app.counter

enum class EventCounterType : CounterKey {
    GLOBAL,
    VERSION,
    SESSION;

    override fun getKey(): String {
        return when (this) {
            GLOBAL -> "global_events"
            VERSION -> "version_events"
            SESSION -> "session_events"
        }
    }

}
