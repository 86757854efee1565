/*
 * Selects MiratiaAnnotations whose integer status is anything other than 0, and adds no sort.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.MiratiaAnnotation;

import io.realm.RealmQuery;

public class SyncPendingQuery implements Query<MiratiaAnnotation> {
    @Override
    public RealmQuery<MiratiaAnnotation> execute(RealmQuery<MiratiaAnnotation> query) {
        return query.not().equalTo("status", Integer.valueOf(0));
    }
}
