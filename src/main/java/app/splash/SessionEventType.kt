package app.splash

/**
 * It keeps the information about the source of the event
 */
enum class SessionEventType {
    SESSION_START,
    ARTWORK_OPEN,
    ARTWORK_CLOSE,
    ARTWORK_COMPLETED,
    ANIMATION,
    UNDEFINED
}
