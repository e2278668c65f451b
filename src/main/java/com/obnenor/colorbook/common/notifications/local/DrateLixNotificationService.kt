/*
 * Background job that runs when the daily picture alarm fires. Injection happens in onCreate
 * through a component built on the App's app component. Each run first reschedules the next alarm
 * and then returns early for subscribers. For everyone else, it asks DrateLixManager whether a
 * picture is available and shows a notification with the one it returns.
 */
package com.obnenor.colorbook.common.notifications.local

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.billing3.SubscriptionManager
import app.di.NotificationInjectorComponent
import app.di.ServiceComponent
import app.notifications.AlarmScheduler
import app.notifications.NotificationHelper
import com.obnenor.colorbook.App
import dratelix.DrateLixManager
import javax.inject.Inject

class DrateLixNotificationService : JobIntentService() {

    companion object {

        /**
         * Differs from the 1002 used by AdventureNotificationService.
         */
        private const val SERVICE_JOB_ID = 1001

        /**
         * The intent carries no extras, because this job needs no input.
         */
        fun start(context: Context) {
            enqueueWork(context, DrateLixNotificationService::class.java, SERVICE_JOB_ID,
                Intent(context, DrateLixNotificationService::class.java))
        }
    }

    @Inject
    lateinit var purchaseController: SubscriptionManager
    @Inject
    lateinit var notificationScheduler: AlarmScheduler
    @Inject
    lateinit var notificationWrapper: NotificationHelper
    @Inject
    lateinit var drateLixRepository: DrateLixManager

    private fun createServiceComponent(): ServiceComponent =
        NotificationInjectorComponent.builder()
            .setDependencies((applicationContext as App).appComponent)
            .build()

    override fun onCreate() {
        super.onCreate()

        // Must run before onHandleWork touches any lateinit field.
        createServiceComponent().injectDrateLixService(this)
    }

    override fun onHandleWork(intent: Intent) {
        // Rescheduled first, so the alarm chain continues even when no notification is shown.
        notificationScheduler.scheduleDrateLix()

        if (purchaseController.isSubscribed()) {
            return
        }

        // Shown only when a picture is available and getDrateLix returns one.
        if (drateLixRepository.isDrateLixAvailable()) {
            drateLixRepository.getDrateLix()?.let {
                notificationWrapper.showDrateLix(it)
            }
        }
    }
}
