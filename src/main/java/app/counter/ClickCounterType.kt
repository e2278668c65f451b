/*
 * Click counter scopes, each mapped to the key fragment that names its stored counts.
 */
package app.counter

enum class ClickCounterType : CounterKey {
    GLOBAL,
    VERSION,
    SESSION;

    override fun getKey() = when (this) {
        GLOBAL -> "global_clicks"
        VERSION -> "version_clicks"
        SESSION -> "session_clicks"
    }

}
