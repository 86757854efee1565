package io.realm;

/**
 * Stand-in for Realm's RealmObjectChangeListener.
 */
public interface RealmObjectChangeListener<T extends RealmModel> {
    void onChange(T t, ObjectChangeSet changeSet);
}
