// Stand-in for Realm Java's io.realm.RealmObject (realm-android-library): base of the stored model classes.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
