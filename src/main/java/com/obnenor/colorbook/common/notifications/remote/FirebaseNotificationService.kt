/*
 * Receives push messages through Firebase Cloud Messaging and shows their notification part
 * through the injected helper. A new registration token is passed to analytics as the user id.
 * Injection happens in onCreate, before any message callback reads notificationWrapper.
 */
package com.obnenor.colorbook.common.notifications.remote

import com.obnenor.colorbook.App
import com.jalralix.analytics.AnalyticsManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.di.NotificationInjectorComponent
import app.di.ServiceComponent
import app.notifications.NotificationHelper
import javax.inject.Inject

class FirebaseNotificationService : FirebaseMessagingService() {
	
	@Inject
	lateinit var notificationWrapper: NotificationHelper
	
	
	private fun createServiceComponent(): ServiceComponent =
		NotificationInjectorComponent.builder()
			.setDependencies((applicationContext as App).appComponent)
			.build()
	
	override fun onCreate() {
		super.onCreate()
		createServiceComponent().injectFirebaseService(this)
	}
	
	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		super.onMessageReceived(remoteMessage)
		// Messages without a notification part are ignored; a missing title or body is shown as an
		// empty string.
		remoteMessage.notification?.let {
			notificationWrapper.showRemoteNotification(it.title ?: "", it.body ?: "")
		}
	}
	
	override fun onNewToken(token: String) {
		super.onNewToken(token)
		
		AnalyticsManager.setUserId(token)
	}
}
