package com.obnenor.colorbook.common.notifications.local;

import app.billing3.SubscriptionManager;
import app.notifications.AlarmScheduler;
import app.notifications.NotificationHelper;
import dratelix.DrateLixManager;
import dagger.MembersInjector;

/**
 * Sets the service's fields only through the static methods, because injectMembers always
 * throws. The method names are the ones NotificationInjectorComponent calls.
 */
public final class DrateLixNotificationServiceMembersInjector implements MembersInjector<DrateLixNotificationService> {

    @Override
    public void injectMembers(DrateLixNotificationService instance) {
        // Only the static inject methods are supported.
        throw new UnsupportedOperationException();
    }

    public static void injectRouter(DrateLixNotificationService instance, NotificationHelper value) {
        instance.notificationWrapper = value;
    }

    public static void injectNotificationRepository(DrateLixNotificationService instance, AlarmScheduler value) {
        instance.notificationScheduler = value;
    }

    public static void injectCardsRepository(DrateLixNotificationService instance, DrateLixManager value) {
        instance.drateLixRepository = value;
    }

    public static void injectPreferences(DrateLixNotificationService instance, SubscriptionManager value) {
        instance.purchaseController = value;
    }
}
