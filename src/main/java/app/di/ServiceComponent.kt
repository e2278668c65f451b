/*
 * Dagger component for the notification services. It depends directly on RootComponent, not
 * AppComponent, so services can use every root getter, including AlarmScheduler and
 * NotificationHelper, without an activity graph. Each method injects one service class.
 */
package app.di

import com.obnenor.colorbook.common.notifications.local.AdventureNotificationService
import com.obnenor.colorbook.common.notifications.local.DrateLixNotificationService
import com.obnenor.colorbook.common.notifications.local.UnfinishedArtworkNotificationService
import com.obnenor.colorbook.common.notifications.remote.FirebaseNotificationService
import dagger.Component

@Component(dependencies = [RootComponent::class])
@ServiceScope
interface ServiceComponent {

    fun injectAdventureService(service: AdventureNotificationService)

    fun injectDrateLixService(service: DrateLixNotificationService)

    fun injectFirebaseService(service: FirebaseNotificationService)

    fun injectUnfinishedArtworkService(service: UnfinishedArtworkNotificationService)

}
