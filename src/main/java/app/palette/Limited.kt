/*
 * Finite charges; charges remain only while the count is above zero.
 */
package app.palette

data class Limited(val chargesCount: Int) : ChargesLimit() {
    override fun hasCharges() = chargesCount > 0
}
