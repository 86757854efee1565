/*
 * Selects Resources whose downloadStatus is queued or downloading, earliest queuedDate first, so
 * the earliest queued item leads the result.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.Resource;

import io.realm.RealmQuery;
import io.realm.Sort;

public class QueuedResourcesQuery implements Query<Resource> {
    @Override
    public RealmQuery<Resource> execute(RealmQuery<Resource> query) {
        return query.equalTo("downloadStatus", "queued")
                .or().equalTo("downloadStatus", "downloading")
                .sort("queuedDate", Sort.ASCENDING);
    }
}
