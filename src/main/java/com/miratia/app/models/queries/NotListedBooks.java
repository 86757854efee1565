package com.miratia.app.models.queries;

import com.miratia.app.models.MiratiaResource;

import io.realm.RealmQuery;

public class NotListedBooks implements Query<MiratiaResource> {

    private String[] ids;

    public NotListedBooks(String[] ids) {
        this.ids = ids;
    }

    @Override
    public RealmQuery<MiratiaResource> execute(RealmQuery<MiratiaResource> query) {
        // Keeps MiratiaResources whose id is not in the given ids array.
        return query.not().in("id", this.ids);
    }
}
