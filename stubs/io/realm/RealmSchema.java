/*
 * Keeps classes in a map; create replaces same-named ones, where Realm throws.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm's RealmSchema: the classes of a DynamicRealm.
 */
public class RealmSchema {
    private final DynamicRealm realm;
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema(DynamicRealm realm) {
        this.realm = realm;
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema(realm, className);
        classes.put(className, schema);
        return schema;
    }
}
