package app.error

/**
 * 携带消息与原因的运行时异常。
 */
open class WrappedException(message: String?, cause: Throwable?) : RuntimeException(message, cause)
