/*
 * Singleton card variant with no data, so every use shares one instance.
 */
package app.ad

object EmptyCard: Card()
