/*
 * Impression counter scopes and their key fragments, which form keys such as
 * "banner.global_impressions".
 */
package app.counter

enum class ImpressionCounterType : CounterKey {
    GLOBAL,
    VERSION,
    SESSION;

    override fun getKey() = when (this) {
        GLOBAL -> "global_impressions"
        VERSION -> "version_impressions"
        SESSION -> "session_impressions"
    }

}
