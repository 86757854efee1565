/*
 * Contract for logging reader activity against a resource, with each event exposed as a
 * Completable.
 */
package com.miratia.app.models;

import io.reactivex.Completable;

public interface EventLogger {
    Completable logPageChange(Resource resource, Integer pageNo);

    Completable logCopy(Resource resource, Integer length);

    Completable logSearchEvent(Resource resource, String query, int resultCount, String questionID);

    Completable logNoteSelected(Resource resource, Annotation note);
}
