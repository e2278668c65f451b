/*
 * Two-case result type: a value case that exposes its message, and an error case.
 */
package app.initialization

sealed class ConfigResult {
  class ConfigValue(val message: String) : ConfigResult()
  class ConfigError(message: String) : ConfigResult()
}
