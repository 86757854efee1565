/*
 * Finds SideloadedResource rows by the id of their linked resource, following that link through
 * the dotted field path resource.id.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.SideloadedResource;

import io.realm.RealmQuery;

public class SideloadedResourceWithIdQuery implements Query<SideloadedResource> {

    String id;

    public SideloadedResourceWithIdQuery(String id) {
        this.id = id;
    }

    @Override
    public RealmQuery<SideloadedResource> execute(RealmQuery<SideloadedResource> query) {
        return query.equalTo("resource.id", this.id);
    }
}
