/*
 * Holds shared sentinel symbols that code can compare by identity to tell an empty slot and offer,
 * poll, enqueue or close-handler outcomes apart.
 */
package app.channel

import kotlin.jvm.JvmField
import kotlinx.coroutines.internal.Symbol

object ChannelStatus {

    @JvmField
    val emptyMarker = Symbol("EMPTY")
    @JvmField
    val offerSuccess = Symbol("OFFER_SUCCESS")
    @JvmField
    val offerFailed = Symbol("OFFER_FAILED")
    @JvmField
    val pollFailed = Symbol("POLL_FAILED")
    @JvmField
    val enqueueFailed = Symbol("ENQUEUE_FAILED")
    @JvmField
    val onCloseHandlerInvoked = Symbol("ON_CLOSE_HANDLER_INVOKED")

}
