/*
 * Selects bookmark Annotations, highest page first, and carries a page location range through
 * PageAnnotationsRange. Unlike PageAnnotationsQuery, it filters by noteType and lets the caller
 * choose whether the ends of the range are inclusive.
 */
package com.miratia.app.models.queries;

import com.miratia.app.cfi.CFI;
import com.miratia.app.models.Annotation;

import io.realm.RealmQuery;
import io.realm.Sort;

public class PageBookmarksQuery implements Query<Annotation>, PageAnnotationsRange {
    public String startLocation;
    public String endLocation;
    public Integer page;
    /**
     * The three-argument constructor leaves this false, so the range is exclusive unless the
     * four-argument form sets it.
     */
    public boolean isInclusive;

    public PageBookmarksQuery(String startLocation, String endLocation, Integer page) {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.page = page;
    }

    public PageBookmarksQuery(String startLocation, String endLocation, Integer page, boolean isInclusive) {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.page = page;
        this.isInclusive = isInclusive;
    }

    @Override
    public RealmQuery<Annotation> execute(RealmQuery<Annotation> query) {
        query = query.equalTo("noteType", "bookmarks")
                .sort("page", Sort.DESCENDING);

        return query;
    }

    @Override
    public CFI getStartLocation() {
        // Each call parses a fresh CFI from the stored start string.
        return new CFI(this.startLocation);
    }

    @Override
    public CFI getEndLocation() {
        return new CFI(this.endLocation);
    }

    @Override
    public Integer getPage() {
        return this.page;
    }

    @Override
    public boolean isInclusive() {
        return isInclusive;
    }
}
