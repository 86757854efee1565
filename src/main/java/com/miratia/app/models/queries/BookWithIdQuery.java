/*
 * Filters Resource rows to those whose id equals the string given at construction, and adds no
 * sort.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.Resource;

import io.realm.RealmQuery;

public class BookWithIdQuery implements Query<Resource> {

    private String id;

    public BookWithIdQuery(String id) {
        this.id = id;
    }

    @Override
    public RealmQuery<Resource> execute(RealmQuery<Resource> query) {
        return query.equalTo("id", this.id);
    }
}
