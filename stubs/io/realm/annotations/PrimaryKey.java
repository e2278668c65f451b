// Stand-in for Realm Java's io.realm.annotations.PrimaryKey (realm-android-library): marks the field
// that identifies an object, used by the in-memory Realm stand-in for insertOrUpdate.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
