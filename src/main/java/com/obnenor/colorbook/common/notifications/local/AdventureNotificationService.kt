/*
 * Background job that runs when an adventure alarm fires. Dependencies are injected in onCreate
 * through a component built on the App's app component, so they are set before onHandleWork runs.
 * Each run first reschedules the adventure alarms. It then stops for subscribers. Otherwise it
 * shows a notification only when the adventure is in the repository, is activatable and is enabled
 * in remote config.
 */
package com.obnenor.colorbook.common.notifications.local

import android.content.Context
import android.content.Intent
import adventure.Adventure
import androidx.core.app.JobIntentService
import app.billing3.SubscriptionManager
import app.di.NotificationInjectorComponent
import app.di.ServiceComponent
import app.notifications.AlarmScheduler
import app.notifications.NotificationHelper
import app.repository.PictureRepository
import com.obnenor.colorbook.App
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager
import javax.inject.Inject

class AdventureNotificationService : JobIntentService() {

    companion object {

        private const val EXTRA_ADVENTURE_ID = "EXTRA_ADVENTURE_ID"
        /**
         * Differs from the 1001 used by DrateLixNotificationService. JobIntentService expects one
         * fixed id per service class.
         */
        private const val SERVICE_JOB_ID = 1002

        /**
         * The adventure id travels in an intent extra and may be null.
         */
        fun start(context: Context, adventureId: String?) {
            val service = Intent(context, AdventureNotificationService::class.java)
            service.putExtra(EXTRA_ADVENTURE_ID, adventureId)
            enqueueWork(context, AdventureNotificationService::class.java, SERVICE_JOB_ID, service)
        }
    }

    @Inject
    lateinit var purchaseController: SubscriptionManager
    @Inject
    lateinit var notificationScheduler: AlarmScheduler
    @Inject
    lateinit var notificationWrapper: NotificationHelper
    @Inject
    lateinit var adventureRepository: PictureRepository
    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    private fun createServiceComponent(): ServiceComponent =
        NotificationInjectorComponent.builder()
            .setDependencies((applicationContext as App).appComponent)
            .build()

    override fun onCreate() {
        super.onCreate()

        createServiceComponent().injectAdventureService(this)
    }

    override fun onHandleWork(intent: Intent) {
        // Runs before the subscription check, so alarms keep being scheduled for subscribers too.
        notificationScheduler.scheduleAdventureAlarms()

        if (purchaseController.isSubscribed()) {
            return
        }

        val adventure = Adventure.findById(intent.getStringExtra(EXTRA_ADVENTURE_ID) ?: "")

        // If the repository has no entry, nothing is shown.
        adventureRepository.findById(adventure.id)?.let {
            if (it.isActivatable && remoteConfig.isGameEnabled(adventure.id)) {
                notificationWrapper.showAdventureNotification(adventure)
            }
        }
    }
}
