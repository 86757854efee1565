package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm's DynamicRealmObject: an object of a DynamicRealm, its fields by name.
 */
public class DynamicRealmObject {
    final Map<String, Object> values = new HashMap<>();

    Object get(String field) {
        return values.get(field);
    }

    /**
     * A field that was never set gives null here, while Realm throws IllegalArgumentException for
     * a name not in the schema.
     */
    public String getString(String field) {
        return (String) values.get(field);
    }

    public int getInt(String field) {
        return ((Number) values.get(field)).intValue();
    }

    public void setString(String field, String value) {
        values.put(field, value);
    }

    public void setInt(String field, int value) {
        values.put(field, value);
    }

    public void setLong(String field, long value) {
        values.put(field, value);
    }

    public void setBoolean(String field, boolean value) {
        values.put(field, value);
    }

    public void setDouble(String field, double value) {
        values.put(field, value);
    }

    public void setNull(String field) {
        values.put(field, null);
    }

    public void setObject(String field, DynamicRealmObject value) {
        values.put(field, value);
    }
}
