/*
 * Optionally filters Annotations to a single noteType, then sorts by page or time in either
 * direction, as chosen by one of four sort keys.
 */
package com.miratia.app.models.queries;

import android.text.TextUtils;

import com.miratia.app.models.Annotation;

import io.realm.RealmQuery;
import io.realm.Sort;

public class SortedAnnotationsQuery implements Query<Annotation> {

    public static final String PAGE_ASC = "PAGE_ASC";
    public static final String PAGE_DESC = "PAGE_DESC";
    public static final String DATE_ASC = "DATE_ASC";
    public static final String DATE_DESC = "DATE_DESC";

    private final String type;
    private final String sort;

    public SortedAnnotationsQuery(String type, String sort) {
        this.type = type;
        this.sort = sort;
    }

    @Override
    public RealmQuery<Annotation> execute(RealmQuery<Annotation> query) {
        // A null or empty type skips the filter, so every noteType is kept.
        if (!TextUtils.isEmpty(type)) {
            query = query.equalTo("noteType", type);
        }

        // sort must not be null, because a switch on a null String throws NullPointerException; a
        // value that matches none of the four constants adds no sort.
        switch (sort) {
            case PAGE_ASC:
                query = query.sort("page", Sort.ASCENDING);
                break;
            case PAGE_DESC:
                query = query.sort("page", Sort.DESCENDING);
                break;
            case DATE_ASC:
                query = query.sort("time", Sort.ASCENDING);
                break;
            case DATE_DESC:
                query = query.sort("time", Sort.DESCENDING);
                break;
        }

        return query;
    }
}
