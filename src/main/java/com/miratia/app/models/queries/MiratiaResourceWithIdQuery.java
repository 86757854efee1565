/*
 * Filters MiratiaResource rows to those whose id equals the string given at construction, and adds
 * no sort.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.MiratiaResource;

import io.realm.RealmQuery;

public class MiratiaResourceWithIdQuery implements Query<MiratiaResource> {

    /**
     * Package-private, so classes in this package can read or replace it before execute runs.
     */
    String id;

    public MiratiaResourceWithIdQuery(String id) {
        this.id = id;
    }

    @Override
    public RealmQuery<MiratiaResource> execute(RealmQuery<MiratiaResource> query) {
        // Same id filter on MiratiaResource as MiratiaBookWithIdQuery.
        return query.equalTo("id", this.id);
    }
}
