// Stand-in for Realm Java's io.realm.RealmModel (realm-android-library).
package io.realm;

public interface RealmModel {
}
