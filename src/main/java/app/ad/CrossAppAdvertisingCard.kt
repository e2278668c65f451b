/*
 * Card variant holding one AppFamily value, compared by value as a data class.
 */
package app.ad

import app.catalog.AppFamily

data class CrossAppAdvertisingCard(
        val app: AppFamily
): Card()
