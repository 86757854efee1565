/*
 * Narrows an Annotation query to rows whose id field equals the string given at construction, and
 * adds no sort.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.Annotation;

import io.realm.RealmQuery;

public class AnnotationWithIdQuery implements Query<Annotation> {

    private String id;

    public AnnotationWithIdQuery(String id) {
        this.id = id;
    }

    @Override
    public RealmQuery<Annotation> execute(RealmQuery<Annotation> query) {
        return query.equalTo("id", id);
    }
}
