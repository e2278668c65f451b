// Stand-in for Realm Java's io.realm.RealmObjectSchema (realm-android-library): the fields of one class
// in the schema of the in-memory Realm stand-in.
package io.realm;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {
    private final String className;
    private final Map<String, String> fieldTypes = new LinkedHashMap<>();
    private final Map<String, Set<FieldAttribute>> fieldAttributes = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Any Class is taken as a field type here, unlike Realm, which throws IllegalArgumentException
     * for a type it doesn't support.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkNew(fieldName);
        fieldTypes.put(fieldName, fieldType.getName());
        Set<FieldAttribute> set = EnumSet.noneOf(FieldAttribute.class);
        Collections.addAll(set, attributes);
        fieldAttributes.put(fieldName, set);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        checkNew(fieldName);
        fieldTypes.put(fieldName, objectSchema.getClassName());
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        checkNew(fieldName);
        fieldTypes.put(fieldName, "RealmList<" + objectSchema.getClassName() + ">");
        return this;
    }

    public boolean hasField(String fieldName) {
        return fieldTypes.containsKey(fieldName);
    }

    public Set<String> getFieldNames() {
        return fieldTypes.keySet();
    }

    public boolean isPrimaryKey(String fieldName) {
        Set<FieldAttribute> set = fieldAttributes.get(fieldName);
        return set != null && set.contains(FieldAttribute.PRIMARY_KEY);
    }

    private void checkNew(String fieldName) {
        if (fieldTypes.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
    }
}
