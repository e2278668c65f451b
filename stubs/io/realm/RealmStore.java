// Part of the stand-in for Realm Java (realm-android-library): the in-memory content of one Realm file.
// Each class keeps its objects by primary key (@PrimaryKey) in insertion order; linked objects are
// stored in their own class and linked, as Realm does, so a later write of a linked object shows
// through every link. Reads hand out detached copies.
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

/**
 * Reads hand out copies and writes copy fields in, so no object is live or managed. In Realm,
 * query results and objects read from it follow later writes.
 */
final class RealmStore {
    interface ChangeListener {
        void onChange();
    }

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    final RealmSchema schema = new RealmSchema();
    long version;

    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Map<Class<?>, LinkedHashMap<Object, Object>> snapshot;

    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.getPath());
        if (store == null) {
            store = new RealmStore();
            store.version = configuration.getSchemaVersion();
            STORES.put(configuration.getPath(), store);
        } else if (store.version < configuration.getSchemaVersion()) {
            if (configuration.getMigration() == null) {
                throw new IllegalStateException("Migration is required due to the schema version change, but no migration is set");
            }
            configuration.getMigration().migrate(new DynamicRealm(store), store.version, configuration.getSchemaVersion());
            store.version = configuration.getSchemaVersion();
        }
        return store;
    }

    // ---- transactions ----

    void beginWrite() {
        writeLock.lock();
        snapshot = new HashMap<>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> e : tables.entrySet()) {
            snapshot.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
    }

    void endWrite(boolean commit) {
        try {
            if (!commit && snapshot != null) {
                tables.clear();
                tables.putAll(snapshot);
            }
            snapshot = null;
        } finally {
            writeLock.unlock();
        }
        // Listeners run synchronously on the committing thread after the lock is released, unlike
        // Realm, which delivers changes later on the looper thread of each listening Realm.
        if (commit) {
            for (ChangeListener listener : listeners) {
                listener.onChange();
            }
        }
    }

    void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    private void checkWriting() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---- writes ----

    void upsert(Object object) {
        checkWriting();
        store(object, new IdentityHashMap<>());
    }

    private Object store(Object object, IdentityHashMap<Object, Object> done) {
        Object ready = done.get(object);
        if (ready != null) {
            return ready;
        }
        Class<?> clazz = object.getClass();
        LinkedHashMap<Object, Object> table = table(clazz);
        Field key = primaryKey(clazz);
        Object id = key != null ? read(key, object) : new Object();
        // Realm allows one null primary key for String and boxed key fields, but here any null key
        // throws.
        if (key != null && id == null) {
            throw new IllegalArgumentException("Primary key value must not be null: " + clazz.getName());
        }
        Object stored = table.get(id);
        if (stored == null) {
            stored = newInstance(clazz);
            table.put(id, stored);
        }
        done.put(object, stored);
        for (Field field : fields(clazz)) {
            write(field, stored, toStored(read(field, object), done));
        }
        return stored;
    }

    private Object toStored(Object value, IdentityHashMap<Object, Object> done) {
        if (value instanceof RealmModel) {
            return store(value, done);
        }
        if (value instanceof List) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (List<?>) value) {
                list.add(item instanceof RealmModel ? store(item, done) : item);
            }
            return list;
        }
        return value;
    }

    void delete(Class<?> clazz, List<RealmQuery.Condition> conditions) {
        checkWriting();
        Iterator<Object> it = table(clazz).values().iterator();
        while (it.hasNext()) {
            if (matches(it.next(), conditions)) {
                it.remove();
            }
        }
    }

    void deleteAll(Class<?> clazz) {
        checkWriting();
        table(clazz).clear();
    }

    // ---- reads ----

    @SuppressWarnings("unchecked")
    <E> List<E> find(Class<E> clazz, List<RealmQuery.Condition> conditions) {
        // Reads take the write lock, so they wait for an open transaction on another thread,
        // unlike Realm, whose reads never block on writers.
        writeLock.lock();
        try {
            List<E> result = new ArrayList<>();
            for (Object stored : table(clazz).values()) {
                if (matches(stored, conditions)) {
                    result.add((E) detach(stored, new IdentityHashMap<>()));
                }
            }
            return result;
        } finally {
            writeLock.unlock();
        }
    }

    private boolean matches(Object stored, List<RealmQuery.Condition> conditions) {
        for (RealmQuery.Condition condition : conditions) {
            if (!condition.matches(this, stored)) {
                return false;
            }
        }
        return true;
    }

    private Object detach(Object stored, IdentityHashMap<Object, Object> done) {
        Object copy = done.get(stored);
        if (copy != null) {
            return copy;
        }
        copy = newInstance(stored.getClass());
        done.put(stored, copy);
        for (Field field : fields(stored.getClass())) {
            Object value = read(field, stored);
            if (value instanceof RealmModel) {
                value = isLive(value) ? detach(value, done) : null;
            } else if (value instanceof List) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (List<?>) value) {
                    if (!(item instanceof RealmModel)) {
                        list.add(item);
                    } else if (isLive(item)) {
                        list.add(detach(item, done));
                    }
                }
                value = list;
            }
            write(field, copy, value);
        }
        return copy;
    }

    // A linked object that was deleted from its class no longer shows through the link.
    private boolean isLive(Object stored) {
        return table(stored.getClass()).containsValue(stored);
    }

    Object fieldValue(Object stored, String name) {
        Field field = fieldByName(stored.getClass(), name);
        if (field == null) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + className(stored.getClass()));
        }
        return read(field, stored);
    }

    // ---- reflection ----

    private LinkedHashMap<Object, Object> table(Class<?> clazz) {
        LinkedHashMap<Object, Object> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(clazz, table);
            // A class enters the schema only on its first use, so a migration sees only the
            // classes touched before it. Realm's schema holds every model class from the moment it
            // opens.
            if (!schema.contains(className(clazz))) {
                RealmObjectSchema objectSchema = schema.create(className(clazz));
                for (Field field : fields(clazz)) {
                    objectSchema.addField(fieldName(field), field.getType(),
                            field.isAnnotationPresent(PrimaryKey.class) ? new FieldAttribute[]{FieldAttribute.PRIMARY_KEY} : new FieldAttribute[0]);
                }
            }
        }
        return table;
    }

    static String className(Class<?> clazz) {
        RealmClass realmClass = clazz.getAnnotation(RealmClass.class);
        return realmClass != null && !realmClass.name().isEmpty() ? realmClass.name() : clazz.getSimpleName();
    }

    private static String fieldName(Field field) {
        RealmField realmField = field.getAnnotation(RealmField.class);
        return realmField != null && !realmField.name().isEmpty() ? realmField.name() : field.getName();
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Dotted link paths, which Realm queries accept, are not resolved here and give
     * IllegalArgumentException.
     */
    private static Field fieldByName(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (fieldName(field).equals(name)) {
                return field;
            }
        }
        return null;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A Realm model class needs a constructor without arguments: " + clazz.getName(), e);
        }
    }
}
