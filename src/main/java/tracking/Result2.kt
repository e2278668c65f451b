/*
 * Outcome of a tracking step: success details or an error.
 */
package tracking

import app.config.VisitConfig

internal sealed class Result2 {
    class Success(val ad: VisitConfig, val url: String, val eventName: String, val label: String) : Result2()
    /**
     * The message is only a constructor parameter, not a stored property.
     */
    class Error(message: String) : Result2()
}
