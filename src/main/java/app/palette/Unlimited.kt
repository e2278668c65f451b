/*
 * Charge limit that never runs out; hasCharges always returns true.
 */
package app.palette

object Unlimited : ChargesLimit() {
    override fun hasCharges() = true
}
