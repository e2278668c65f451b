/*
 * Lets an ad screen get its event factory and close the ad.
 */
package app.requests

interface PresentationHost {
    fun adEventFactory(): AdEventFactory
    fun closeAd()
}
