/*
 * Pairs an Annotation query with a location range on one page. execute does not filter: it orders
 * all annotations by page, highest first. The start and end locations, the page number and a range
 * that never includes its ends are exposed through PageAnnotationsRange for code that narrows
 * results by position.
 */
package com.miratia.app.models.queries;

import com.miratia.app.cfi.CFI;
import com.miratia.app.models.Annotation;

import io.realm.RealmQuery;
import io.realm.Sort;

public class PageAnnotationsQuery implements Query<Annotation>, PageAnnotationsRange {

    public String startLocation;
    public String endLocation;
    public Integer page;

    public PageAnnotationsQuery(String startLocation, String endLocation, Integer page) {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.page = page;
    }

    @Override
    public RealmQuery<Annotation> execute(RealmQuery<Annotation> query) {
        query = query.sort("page", Sort.DESCENDING);

        return query;
    }

    @Override
    public CFI getStartLocation() {
        // Each call parses a new CFI from the stored string.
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
        return false;
    }
}
