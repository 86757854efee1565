package io.realm;

/**
 * Stand-in for Realm's ObjectChangeSet: passed to a RealmObjectChangeListener when a committed
 * transaction changed or deleted the object.
 */
public final class ObjectChangeSet {
    ObjectChangeSet() {
    }
}
