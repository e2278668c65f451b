/*
 * Wraps a StringBuilder behind a chainable append.
 */
package app.text

/**
 * Builds a script line by line.
 */
class MessageBuilder private constructor(private val builder: StringBuilder) {
    /**
     * Returns this builder so appends chain; a null value appends the text "null".
     */
    fun append(value: Any?) = apply { builder.append(value) }

    override fun toString() = builder.toString()

    companion object {
        fun of(start: String) = MessageBuilder(StringBuilder(start))
    }
}
