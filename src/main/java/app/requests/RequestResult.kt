package app.requests

/**
 * Store information from network request
 */
sealed class RequestResult {

    /**
     * Represents a successful offer completion request
     */
    object Success : RequestResult()

    /**
     * Represents an unsuccessful offer completion request
     *
     * @property code network response code
     * @property message The message from the network response
     */
    class Failure(val code: Int, val message: String) : RequestResult()
}
