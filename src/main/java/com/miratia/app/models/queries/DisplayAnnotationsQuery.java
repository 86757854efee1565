/*
 * Keeps Annotations of every noteType except bookmarks and orders them by page, highest first.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.Annotation;

import io.realm.RealmQuery;
import io.realm.Sort;

public class DisplayAnnotationsQuery implements Query<Annotation> {
    @Override
    public RealmQuery<Annotation> execute(RealmQuery<Annotation> query) {
        // not() negates only the single equalTo that follows it.
        RealmQuery filteredQuery = query.not().equalTo("noteType", "bookmarks");
        filteredQuery = filteredQuery.sort("page", Sort.DESCENDING);

        return filteredQuery;
    }
}
