package com.miratia.app.models.queries;

import com.miratia.app.models.MiratiaResource;

import io.realm.RealmQuery;

public class MiratiaBookWithIdQuery implements Query<MiratiaResource> {

    private String id;

    public MiratiaBookWithIdQuery(String id) {
        this.id = id;
    }

    @Override
    public RealmQuery<MiratiaResource> execute(RealmQuery<MiratiaResource> query) {
        // Matches MiratiaResource rows whose id equals the id given at construction.
        return query.equalTo("id", this.id);
    }
}
