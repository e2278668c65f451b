/*
 * Sealed root of the card types, so every variant is known at compile time.
 */
package app.ad

sealed class Card
