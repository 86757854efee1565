/*
 * Keeps Annotations whose noteType matches any of the given types and orders them by page, then by
 * time, both ascending.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.Annotation;

import io.realm.RealmQuery;
import io.realm.Sort;

public class AnnotationsQuery implements Query<Annotation> {
    private final String[] types;

    public AnnotationsQuery(String[] types) {
        this.types = types;
    }

    @Override
    public RealmQuery<Annotation> execute(RealmQuery<Annotation> query) {
        // The group bundles the chain of or() terms so that any conditions the caller already
        // added are ANDed with the whole set.
        query.beginGroup();
        // types[0] is read with no length check, so the array needs at least one entry; for
        // example {A, B} gives noteType == A OR noteType == B.
        RealmQuery sortedQuery = query.equalTo("noteType", types[0]);
        for (int i = 1; i < types.length; i++) {
            String type = types[i];
            sortedQuery = sortedQuery.or().equalTo("noteType", type);
        }
        sortedQuery.endGroup();


        sortedQuery = sortedQuery.sort(new String[]{"page", "time"}, new Sort[]{Sort.ASCENDING, Sort.ASCENDING});

        return sortedQuery;
    }
}
