package io.realm;

import java.util.Arrays;

/**
 * Stand-in for Realm's RealmObjectSchema: one class of a DynamicRealm. A field added or made
 * required gets its default on the existing objects: null, or zero/false when required.
 */
public class RealmObjectSchema {
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final DynamicRealm realm;
    private final String className;
    String primaryKey;

    RealmObjectSchema(DynamicRealm realm, String className) {
        this.realm = realm;
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY)) {
            primaryKey = fieldName;
        }
        Object initial = Arrays.asList(attributes).contains(FieldAttribute.REQUIRED) ? zero(fieldType) : null;
        for (DynamicRealmObject object : realm.objects(className)) {
            object.values.putIfAbsent(fieldName, initial);
        }
        return this;
    }

    /**
     * The linked schema argument is ignored in this stub, so no link to that class is made, unlike
     * Realm.
     */
    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return addField(fieldName, DynamicRealmObject.class);
    }

    public RealmObjectSchema removeField(String fieldName) {
        for (DynamicRealmObject object : realm.objects(className)) {
            object.values.remove(fieldName);
        }
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        for (DynamicRealmObject object : realm.objects(className)) {
            // Every type gets integer 0 here, unlike Realm, which gives existing nulls the default
            // of the field's type.
            if (!nullable && object.values.get(fieldName) == null) {
                object.values.put(fieldName, 0);
            }
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (DynamicRealmObject object : realm.objects(className)) {
            function.apply(object);
        }
        return this;
    }

    private static Object zero(Class<?> type) {
        if (type == Boolean.class) {
            return false;
        }
        if (type == Double.class || type == Float.class) {
            return 0.0;
        }
        return type == Long.class ? (Object) 0L : (Object) 0;
    }
}
