/*
 * Base for charge limits; each subclass decides whether charges remain.
 */
package app.palette

sealed class ChargesLimit {
    abstract fun hasCharges(): Boolean
}
