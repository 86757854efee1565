/*
 * Keeps the inherited citation order (order, year, page ascending) and restricts it to citations
 * whose bookId equals the resource id given at construction.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.Citation;

import io.realm.RealmQuery;

public class MiratiaBookCitations extends AllMiratiaCitations {

    private final String resourceId;

    public MiratiaBookCitations(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public RealmQuery<Citation> execute(RealmQuery<Citation> query) {
        return super.execute(query).equalTo("bookId", resourceId);
    }
}
