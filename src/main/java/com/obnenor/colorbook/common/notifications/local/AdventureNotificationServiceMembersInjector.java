/*
 * Each static method writes one field of the service directly, so those fields must be visible
 * within this package. No value is checked, so a null is stored as is. Each method writes a
 * different field, so the calls can run in any order.
 */
package com.obnenor.colorbook.common.notifications.local;

import app.billing3.SubscriptionManager;
import app.notifications.AlarmScheduler;
import app.notifications.NotificationHelper;
import app.repository.PictureRepository;
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager;
import dagger.MembersInjector;

/**
 * Sets the service's fields only through the static methods, because injectMembers always
 * throws. The method names are the ones NotificationInjectorComponent calls.
 */
public final class AdventureNotificationServiceMembersInjector implements MembersInjector<AdventureNotificationService> {

    /**
     * A caller going through the MembersInjector interface gets UnsupportedOperationException, and
     * the instance is left unchanged.
     */
    @Override
    public void injectMembers(AdventureNotificationService instance) {
        // Only the static inject methods are supported.
        throw new UnsupportedOperationException();
    }

    public static void injectRouter(AdventureNotificationService instance, NotificationHelper value) {
        // The NotificationHelper lands in notificationWrapper.
        instance.notificationWrapper = value;
    }

    public static void injectNotificationRepository(AdventureNotificationService instance, AlarmScheduler value) {
        // The AlarmScheduler lands in notificationScheduler.
        instance.notificationScheduler = value;
    }

    public static void injectPreferences(AdventureNotificationService instance, SubscriptionManager value) {
        // The SubscriptionManager lands in purchaseController.
        instance.purchaseController = value;
    }

    public static void injectAdventureRepository(AdventureNotificationService instance, PictureRepository value) {
        // The PictureRepository lands in adventureRepository.
        instance.adventureRepository = value;
    }

    public static void injectStorage(AdventureNotificationService instance, RemoteConfigManager value) {
        // The RemoteConfigManager lands in remoteConfig.
        instance.remoteConfig = value;
    }
}
