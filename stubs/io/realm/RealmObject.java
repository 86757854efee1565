package io.realm;

/**
 * Stand-in for Realm's RealmObject, the base class of most models. An object a Realm returned
 * belongs to that Realm; the model's own fields hold its values.
 */
public abstract class RealmObject implements RealmModel {
    public RealmObject() {
    }

    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        Realm.owner(this).watch(this, listener);
    }

    public final void removeAllChangeListeners() {
        Realm.owner(this).unwatch(this);
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        Realm.owner(object).delete(object);
    }
}
