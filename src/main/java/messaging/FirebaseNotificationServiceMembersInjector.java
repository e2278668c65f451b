package messaging;

import app.notifications.NotificationHelper;
import com.obnenor.colorbook.common.notifications.remote.FirebaseNotificationService;
import dagger.MembersInjector;

/**
 * Sets the service's fields only through the static methods, because injectMembers always
 * throws. The method names are the ones NotificationInjectorComponent calls.
 */
public final class FirebaseNotificationServiceMembersInjector implements MembersInjector<FirebaseNotificationService> {

    @Override
    public void injectMembers(FirebaseNotificationService instance) {
        // Only the static inject methods are supported.
        throw new UnsupportedOperationException();
    }

    public static void injectRouter(FirebaseNotificationService instance, NotificationHelper value) {
        instance.notificationWrapper = value;
    }
}
