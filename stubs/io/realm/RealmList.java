// Stand-in for Realm Java's io.realm.RealmList (realm-android-library): a plain list of values or
// linked objects held by a model class.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }
}
