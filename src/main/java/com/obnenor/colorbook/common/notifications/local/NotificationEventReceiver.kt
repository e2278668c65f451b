/*
 * Broadcast receiver that turns alarm intents into background work. Intents built by createIntent
 * carry an event type code. createAdventureIntent also adds an adventure id. onReceive maps the
 * code to the matching service and passes the adventure id along for adventure events.
 */
package com.obnenor.colorbook.common.notifications.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives notification event
 */
class NotificationEventReceiver(
) : BroadcastReceiver() {

    companion object {

        private const val EXTRA_EVENT_TYPE = "EXTRA_EVENT_TYPE"
        private const val EXTRA_ADVENTURE_ID = "EXTRA_ADVENTURE_ID"

        /**
         * Reuses createIntent and adds the adventure id read back in onReceive.
         */
        fun createAdventureIntent(context: Context, adventureId: String) =
            createIntent(context, NotificationType.ADVENTURE).apply {
                putExtra(EXTRA_ADVENTURE_ID, adventureId)
            }

        fun createIntent(context: Context, eventType: NotificationType) =
            Intent(context, NotificationEventReceiver::class.java).apply {
                putExtra(EXTRA_EVENT_TYPE, eventType.code)
            }
    }

    override fun onReceive(context: Context, intent: Intent) {
            // An intent without extras does nothing.
            intent.extras?.getInt(EXTRA_EVENT_TYPE)?.let {

                // Codes outside these three types fall to the else branch and are ignored.
                when(NotificationType.fromCode(it)) {
                    NotificationType.UNFINISHED_ARTWORK -> UnfinishedArtworkNotificationService.enqueue(context)
                    // The id is null when the intent was not built by createAdventureIntent.
                    NotificationType.ADVENTURE -> AdventureNotificationService.start(
                        context, intent.extras?.getString(EXTRA_ADVENTURE_ID)
                    )
                    NotificationType.DAILY_PICTURE -> DrateLixNotificationService.start(context)

                    else -> Unit
                }
        }
    }
}
