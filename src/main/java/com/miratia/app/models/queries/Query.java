/*
 * Each implementation adds filters and sorting to the RealmQuery it is given and returns the
 * result.
 */
package com.miratia.app.models.queries;

import io.realm.RealmQuery;

public interface Query<T> {

    RealmQuery<T> execute(RealmQuery<T> query);
}
