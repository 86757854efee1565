package io.realm;

/**
 * Stand-in for Realm's OrderedRealmCollectionChangeListener.
 */
public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
