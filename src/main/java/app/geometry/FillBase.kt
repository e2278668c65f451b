/*
 * Sealed base for fills, constructed with a FillType.
 */
package app.geometry

sealed class FillBase(fillType: FillType)
