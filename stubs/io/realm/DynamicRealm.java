// Stand-in for Realm Java's io.realm.DynamicRealm (realm-android-library): the schema view handed to a
// migration by the in-memory Realm stand-in.
package io.realm;

import java.io.Closeable;

public class DynamicRealm implements Closeable {
    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    public long getVersion() {
        return store.version;
    }

    @Override
    public void close() {
    }
}
