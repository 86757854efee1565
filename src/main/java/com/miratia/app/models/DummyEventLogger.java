/*
 * No-op EventLogger. Every method returns an already-completed Completable, so callers' chains
 * finish at once and nothing is recorded.
 */
package com.miratia.app.models;

import io.reactivex.Completable;

public class DummyEventLogger implements EventLogger {
    @Override
    public Completable logPageChange(Resource resource, Integer pageNo) {
        return Completable.complete();
    }

    @Override
    public Completable logCopy(Resource resource, Integer length) {
        return Completable.complete();
    }

    @Override
    public Completable logSearchEvent(Resource resource, String query, int resultCount, String questionID) {
        return Completable.complete();
    }

    @Override
    public Completable logNoteSelected(Resource resource, Annotation note) {
        return Completable.complete();
    }
}
