/*
 * Exposes one read-only flag: whether low-power mode is on.
 */
package app.power

interface PowerStateProvider {
    val isLowPowerEnabled: Boolean
}
