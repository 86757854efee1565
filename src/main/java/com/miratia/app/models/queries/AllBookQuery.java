/*
 * Passes the Resource query through unchanged, so callers get every Resource with no filter or
 * sort.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.Resource;

import io.realm.RealmQuery;

public class AllBookQuery implements Query<Resource> {
    @Override
    public RealmQuery<Resource> execute(RealmQuery<Resource> query) {
        return query;
    }
}
