package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults: the objects a query found, in its order. Results with a
 * change listener follow the realm: after each commit their query runs again on the Realm's
 * Looper thread, and the listener gets the new contents with what changed. Results without one
 * keep what the query found.
 */
public class RealmResults<E> extends AbstractList<E> {
    final Realm realm;
    final RealmQuery<E> query;
    private final List<Object> items;

    RealmResults(Realm realm, RealmQuery<E> query, List<Object> items) {
        this.realm = realm;
        this.query = query;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return (E) items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public E first(E defaultValue) {
        return items.isEmpty() ? defaultValue : get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, () -> new ArrayList<>(items));
    }

    public RealmResults<E> sort(String field, Sort sort) {
        return where().sort(field, sort).findAll();
    }

    public boolean deleteAllFromRealm() {
        for (Object item : new ArrayList<>(items)) {
            realm.delete(item);
        }
        boolean deleted = !items.isEmpty();
        items.clear();
        return deleted;
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        realm.watch(this, listener);
    }

    public void removeAllChangeListeners() {
        realm.unwatch(this);
    }

    void replace(List<Object> newItems) {
        items.clear();
        items.addAll(newItems);
    }
}
