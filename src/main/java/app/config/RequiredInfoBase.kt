/*
 * Holds one requested field as a plain title and name pair.
 */
package app.config

internal class RequiredInfoBase(override val title: String, override val name: String) : RequiredInfo
