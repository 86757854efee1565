package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's DynamicRealm, the untyped realm a migration works on: objects by class
 * name, each a map of field values. The stand-in's realms start empty, so none is made for the
 * app; it serves MiratiaRealmMigration's calls.
 */
public class DynamicRealm {
    private final Map<String, List<DynamicRealmObject>> objects = new HashMap<>();
    private final RealmSchema schema = new RealmSchema(this);

    public RealmSchema getSchema() {
        return schema;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(null, () -> new ArrayList<>(objects(className)));
    }

    public DynamicRealmObject createObject(String className) {
        DynamicRealmObject object = new DynamicRealmObject();
        objects(className).add(object);
        return object;
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        DynamicRealmObject object = createObject(className);
        object.values.put(schema.get(className).primaryKey, primaryKeyValue);
        return object;
    }

    List<DynamicRealmObject> objects(String className) {
        return objects.computeIfAbsent(className, name -> new ArrayList<>());
    }
}
