/*
 * Runs as a background job that shows a reminder for the last unfinished artwork and then
 * schedules the next reminder. enqueue hands the work to JobIntentService under a fixed job id.
 * onCreate injects the repository, scheduler and helper through a component built from the App's
 * component, so those fields are usable only after onCreate, before onHandleWork runs.
 */
package com.obnenor.colorbook.common.notifications.local

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.obnenor.colorbook.App
import app.di.NotificationInjectorComponent
import app.di.ServiceComponent
import app.notifications.AlarmScheduler
import app.notifications.NotificationHelper
import app.repository2.ArtworkRepository
import javax.inject.Inject

class UnfinishedArtworkNotificationService : JobIntentService() {
	
	companion object {
		private const val SERVICE_JOB_ID = 1000
		
		fun enqueue(context: Context) {
			val intent = Intent(context, UnfinishedArtworkNotificationService::class.java)
			enqueueWork(context, UnfinishedArtworkNotificationService::class.java, SERVICE_JOB_ID, intent)
		}
	}
	
	
	@Inject
	lateinit var artworkRepository: ArtworkRepository
	
	@Inject
	lateinit var notificationScheduler: AlarmScheduler
	
	@Inject
	lateinit var notificationWrapper: NotificationHelper
	
	
	private fun createServiceComponent(): ServiceComponent =
		NotificationInjectorComponent.builder()
			.setDependencies((applicationContext as App).appComponent)
			.build()
	
	override fun onCreate() {
		super.onCreate()
		createServiceComponent().injectUnfinishedArtworkService(this)
	}
	
	override fun onHandleWork(intent: Intent) {
		// With no last artwork id nothing is shown, but the reschedule below still runs, so
		// reminders keep coming.
		artworkRepository.getLastArtworkId()?.let {
			notificationWrapper.showUnfinishedArtwork(it)
		}
		
		notificationScheduler.scheduleUnfinishedArtwork()
	}
}
