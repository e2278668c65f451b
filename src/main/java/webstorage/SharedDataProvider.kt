/*
 * Declares a provider whose only operation, dispose, releases it.
 */
package webstorage

interface SharedDataProvider {
    fun dispose()
}
