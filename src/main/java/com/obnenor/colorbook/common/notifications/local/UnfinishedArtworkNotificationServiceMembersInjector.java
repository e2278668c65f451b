package com.obnenor.colorbook.common.notifications.local;

import app.notifications.AlarmScheduler;
import app.notifications.NotificationHelper;
import app.repository2.ArtworkRepository;
import dagger.MembersInjector;

/**
 * Sets the service's fields only through the static methods, because injectMembers always
 * throws. The method names are the ones NotificationInjectorComponent calls.
 */
public final class UnfinishedArtworkNotificationServiceMembersInjector implements MembersInjector<UnfinishedArtworkNotificationService> {

    @Override
    public void injectMembers(UnfinishedArtworkNotificationService instance) {
        // Only the static inject methods are supported.
        throw new UnsupportedOperationException();
    }

    public static void injectRouter(UnfinishedArtworkNotificationService instance, NotificationHelper value) {
        instance.notificationWrapper = value;
    }

    public static void injectNotificationRepository(UnfinishedArtworkNotificationService instance, AlarmScheduler value) {
        instance.notificationScheduler = value;
    }

    public static void injectArtworkRepository(UnfinishedArtworkNotificationService instance, ArtworkRepository value) {
        instance.artworkRepository = value;
    }
}
