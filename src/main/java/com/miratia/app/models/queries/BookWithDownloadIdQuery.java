/*
 * Filters Resource rows to those whose downloadId equals the long passed in, and adds no sort; the
 * value is fixed once constructed.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.Resource;

import io.realm.RealmQuery;

public class BookWithDownloadIdQuery implements Query<Resource> {

    private long downloadId;

    public BookWithDownloadIdQuery(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public RealmQuery<Resource> execute(RealmQuery<Resource> query) {

        return query.equalTo("downloadId", this.downloadId);
    }
}
