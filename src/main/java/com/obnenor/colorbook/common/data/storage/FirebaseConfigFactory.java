/*
 * Builds RemoteConfigManager instances from a SessionTracker, either directly through
 * newFirebaseConfig or through get(), which resolves the stored provider at call time.
 */
package com.obnenor.colorbook.common.data.storage;

import app.lifecycle2.SessionTracker;

import javax.inject.Provider;

public final class FirebaseConfigFactory implements Provider<RemoteConfigManager> {
    private final Provider<SessionTracker> sessionTrackerProvider;

    public FirebaseConfigFactory(Provider<SessionTracker> sessionTrackerProvider) {
        this.sessionTrackerProvider = sessionTrackerProvider;
    }

    public static FirebaseConfigFactory create(Provider<SessionTracker> sessionTrackerProvider) {
        return new FirebaseConfigFactory(sessionTrackerProvider);
    }

    public static RemoteConfigManager newFirebaseConfig(SessionTracker sessionTracker) {
        return new RemoteConfigManager(sessionTracker);
    }

    @Override
    public RemoteConfigManager get() {
        // Each call yields a new RemoteConfigManager, and the factory itself keeps no instance.
        return newFirebaseConfig(sessionTrackerProvider.get());
    }
}
