package app.assets

/**
 * Option settings: a plain on/off flag, or a flag plus a timeout in milliseconds.
 */
sealed class Option {
    class BooleanOption(val enabled: Boolean = false): Option()
    class TimedOption(val enabled: Boolean, val timeoutMillis: Long): Option()
}
