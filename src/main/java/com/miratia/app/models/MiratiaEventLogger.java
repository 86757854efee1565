/*
 * Turns reader actions (page turns, copies, searches and opening a shared note) into events sent
 * through the app Tracker. Each public method returns a lazy Completable, so nothing runs until it
 * is subscribed. When subscribed, it first opens a Realm on the subscribing thread, resolves the
 * Resource to a Miratia id and closes the Realm, and only then builds and sends the event. A
 * missing link or a non-numeric id ends the Completable with an error instead. logNoteSelected
 * instead combines two private lookups that return detached copies.
 */
package com.miratia.app.models;

import android.content.Context;
import android.util.Pair;

import com.miratia.app.ReaderApp;
import com.miratia.app.analytics.CopyEvent;
import com.miratia.app.analytics.NoteReadEvent;
import com.miratia.app.analytics.SearchEvent;
import com.miratia.app.analytics.Tracker;
import com.miratia.app.utils.NetworkUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.realm.Realm;

/**
 * Sends reading-analytics events through the app Tracker. Each log method first looks up the
 * MiratiaResource linked to the given Resource and fails with IllegalStateException when none
 * exists, so nothing is sent for unlinked resources.
 */
public class MiratiaEventLogger implements EventLogger {
    /**
     * Used only to reach the ReaderApp instance, which supplies the Tracker each time an event is
     * sent.
     */
    private final Context context;

    public MiratiaEventLogger(Context context) {
        this.context = context;
    }

    @Override
    public Completable logPageChange(Resource resource, Integer pageNumber) {
        return Single.fromCallable(() -> {
            // try-with-resources closes this Realm before the send step runs; only the id String
            // leaves it, so no managed object is read after it closes.
            try (Realm realm = Realm.getDefaultInstance()) {
                // Query follows the resource link by its id; if several MiratiaResources point at
                // the same Resource, only the first one found is used.
                MiratiaResource miratiaResource
                        = realm.where(MiratiaResource.class)
                        .equalTo(MiratiaResource.RESOURCE_ID, resource.getId())
                        .findFirst();

                if (miratiaResource == null) {
                    throw new IllegalStateException("Miratia resource not available");
                }

                return miratiaResource.getId();
            }
        })
        .flatMapCompletable(id -> Completable.fromAction(() -> {
            Tracker tracker = ReaderApp.get(context).getTracker();

            String ipAddress = NetworkUtils.getIPAddress(false);
            // Seconds rather than milliseconds, by integer division: 1234567 ms becomes 1234.
            long timestamp = System.currentTimeMillis() / 1000L;
            // Width comes from the app's static display metrics, not from the context field.
            int width = ReaderApp.sDm.widthPixels;

            // With a width of 0 or less, the page change is dropped without an error and the
            // Completable still completes.
            if (width > 0) {
                ReadingLog readingLog = new ReadingLog();
                // parseInt throws NumberFormatException for a non-numeric Miratia id, which
                // becomes the Completable's error.
                readingLog.setBookId(Integer.parseInt(id));
                readingLog.setIp(ipAddress);
                readingLog.setBookType(resource.getFormat());
                readingLog.setPage(pageNumber);
                readingLog.setTimestamp(timestamp);
                readingLog.setWidth(width);
                readingLog.setVersion(1);

                tracker.send(readingLog);
            }
        }));
    }

    @Override
    public Completable logCopy(Resource resource, Integer pageNumber) {
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                MiratiaResource miratiaResource
                        = realm.where(MiratiaResource.class)
                        .equalTo(MiratiaResource.RESOURCE_ID, resource.getId())
                        .findFirst();

                if (miratiaResource == null) {
                    throw new IllegalStateException("Miratia resource not available");
                }

                return miratiaResource.getId();
            }
        })
        .flatMapCompletable(bookId -> Completable.fromAction(() -> {
            // The page number is sent twice, as the logical page and as text (7 and "7");
            // pagesActioned and pagesAllowed are fixed at 1 and 2 for every copy.
            ReaderApp.get(context).getTracker().send(new CopyEvent()
                    .setBookid(Integer.valueOf(bookId))
                    .setLogicalPage(pageNumber)
                    .setPageName(String.valueOf(pageNumber))
                    .setPagesActioned(1)
                    .setPagesAllowed(2));
        }));

    }

    @Override
    public Completable logSearchEvent(Resource resource, String term, int count, String timestamp) {
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                MiratiaResource miratiaResource
                        = realm.where(MiratiaResource.class)
                        .equalTo(MiratiaResource.RESOURCE_ID, resource.getId())
                        .findFirst();

                if (miratiaResource == null) {
                    throw new IllegalStateException("Miratia resource not available");
                }

                return miratiaResource.getId();
            }
        })
        .flatMapCompletable(bookId -> Completable.fromAction(() -> {
            // The timestamp argument is forwarded unchanged as the event's duration, and count as
            // the number of matches for term.
            ReaderApp.get(context).getTracker().send(new SearchEvent()
                    .setBookid(Integer.parseInt(bookId))
                    .setDuration(timestamp)
                    .setKeyword(term)
                    .setMatchesCount(count));
        }));
    }

    /**
     * Unlike the inline lookups, this returns a detached copy via copyFromRealm, so its fields
     * stay readable after the Realm closes.
     */
    private Single<MiratiaResource> getMiratiaResource(Resource resource) {
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                MiratiaResource miratiaResource
                        = realm.where(MiratiaResource.class)
                        .equalTo(MiratiaResource.RESOURCE_ID, resource.getId())
                        .findFirst();

                if (miratiaResource == null) {
                    throw new IllegalStateException("Miratia resource not available");
                }

                return realm.copyFromRealm(miratiaResource);
            }
        });
    }

    private Single<MiratiaAnnotation> getMiratiaAnnotation(Annotation annotation) {
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                // Matches the annotation's own id against the "id" field; if no MiratiaAnnotation
                // has it, the Single fails.
                MiratiaAnnotation miratiaAnnotation = realm.where(MiratiaAnnotation.class).equalTo("id", annotation.getId()).findFirst();
                if (miratiaAnnotation == null) {
                    throw new IllegalStateException("Miratia annotation not found");
                }
                return realm.copyFromRealm(miratiaAnnotation);
            }
        });
    }

    @Override
    public Completable logNoteSelected(Resource resource, Annotation annotation) {
        // zip subscribes to both lookups and pairs their results as (resource, annotation); an
        // error from either one fails the whole Completable.
        return Single.zip(getMiratiaResource(resource), getMiratiaAnnotation(annotation), Pair::new)
                .flatMapCompletable(tuple -> Completable.fromAction(() -> {
                    // Only notes shared with the user produce a NoteReadEvent; for other notes the
                    // Completable completes without sending anything.
                    if(tuple.second.isSharedWithMe()) {
                        ReaderApp.get(context).getTracker().send(new NoteReadEvent()
                                .setBookid(Integer.parseInt(tuple.first.getId()))
                                .setNoteid(Integer.parseInt(tuple.second.getId()))
                        );
                    }
                }));
    }
}
