// Stand-in for Realm Java's io.realm.RealmQuery (realm-android-library): conditions on the stored objects
// of one class of the in-memory Realm stand-in, matched by schema field name.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Field names are checked only when a condition meets a stored object. Realm throws
 * IllegalArgumentException for a bad name while the query is built, even when the class has no
 * objects.
 */
public class RealmQuery<E extends RealmModel> {
    interface Condition {
        boolean matches(RealmStore store, Object stored);
    }

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        conditions.add((s, o) -> !Objects.equals(s.fieldValue(o, fieldName), value));
        return this;
    }

    /**
     * An empty array matches nothing here, while Realm throws for it.
     */
    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> list = Arrays.asList(values);
        conditions.add((s, o) -> list.contains(s.fieldValue(o, fieldName)));
        return this;
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        conditions.add((s, o) -> ((Number) s.fieldValue(o, fieldName)).longValue() > value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, store.find(clazz, conditions));
    }

    public E findFirst() {
        List<E> found = store.find(clazz, conditions);
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return store.find(clazz, conditions).size();
    }

    void deleteMatches() {
        store.delete(clazz, conditions);
    }

    RealmStore getStore() {
        return store;
    }

    private RealmQuery<E> addEqual(String fieldName, Object value) {
        conditions.add((s, o) -> Objects.equals(s.fieldValue(o, fieldName), value));
        return this;
    }
}
