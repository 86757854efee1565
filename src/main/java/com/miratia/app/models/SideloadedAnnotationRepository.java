/*
 * Reads and writes the annotations of one sideloaded resource in the default Realm and exposes
 * them as RxJava streams. List reads apply the caller's Query and then restrict rows to those
 * whose "book" equals the resource id. A PageAnnotationsRange query narrows results further: by
 * exact page for most formats, and by a page window plus location bounds for EPUB. The live
 * observables open their own Realm, emit an initial snapshot and then each change set, and close
 * that Realm on dispose. The Single and Completable methods open and close a Realm per call and
 * hand back detached copies. Creating from a TextRange builds a PDF or EPUB annotation by resource
 * format, then saves it and records a metric.
 */
package com.miratia.app.models;

import android.content.Context;
import android.util.Pair;

import androidx.fragment.app.DialogFragment;

import com.miratia.app.annotations.SideloadedAnnotationDialog;
import com.miratia.app.models.queries.PageAnnotationsRange;
import com.miratia.app.models.queries.Query;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.realm.ObjectChangeSet;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Handles CRUD operations for sideloaded annotations
 */
public class SideloadedAnnotationRepository implements AnnotationRepository<SideloadedAnnotation> {
    /**
     * Its id scopes both list queries and is stamped on new annotations. Its lower-cased format
     * picks the filtering and creation path.
     */
    private SideloadedResource sideloadedResource;
    /**
     * Notified only after create(Annotation) commits its write.
     */
    private final MetricsRepository metricsRepository;

    public SideloadedAnnotationRepository(Context context, SideloadedResource sideloadedResource) {
        this.sideloadedResource = sideloadedResource;
        this.metricsRepository = new MetricsRepository(context);
    }

    /**
     * Get an observable for a realm list of annotations
     *
     * @param query Selection query
     * @return Observable
     */
    @Override
    public Observable<Pair<List<SideloadedAnnotation>, OrderedCollectionChangeSet>> getListObservable(Query<SideloadedAnnotation> query) {
        // For a PageAnnotationsRange query each raw emission is re-filtered. The final map only
        // widens RealmResults to List. Filtered emissions carry a null change set, because the
        // incoming set describes the unfiltered list.
        return internalGetListObservable(query)
            .flatMap(result -> {
                if (query instanceof PageAnnotationsRange) {
                    return filterPageAnnotations(result, (PageAnnotationsRange) query);
                }
                return Observable.just(result);
            })
            .map(result -> new Pair<List<SideloadedAnnotation>, OrderedCollectionChangeSet>(result.first, result.second));
    }

    private Observable<Pair<List<SideloadedAnnotation>, OrderedCollectionChangeSet>> filterPageAnnotations(Pair<RealmResults<SideloadedAnnotation>, OrderedCollectionChangeSet> result, PageAnnotationsRange annotationsRange) {
        // Only "epub", matched case-insensitively through toLowerCase, takes the location-range
        // path. Every other format, including "pdf", falls through to exact page matching.
        switch (sideloadedResource.getResource().getFormat().toLowerCase()) {
            case "epub":
                return filterByRange(result, annotationsRange);
        }

        return filterByPage(result, annotationsRange);
    }

    private Observable<Pair<List<SideloadedAnnotation>, OrderedCollectionChangeSet>> filterByPage(Pair<RealmResults<SideloadedAnnotation>, OrderedCollectionChangeSet> result, PageAnnotationsRange annotationsRange) {
        return Observable.fromCallable(() ->
            {
                // Sub-query on results that are already scoped to the book. The returned
                // RealmResults stays live, but its change set is replaced with null.
                RealmResults<SideloadedAnnotation> filtered =
                    result.first.where()
                        .equalTo("page", annotationsRange.getPage())
                        .findAll();

                return new Pair<List<SideloadedAnnotation>, OrderedCollectionChangeSet>(filtered, null);
            }
        );
    }

    private Observable<Pair<List<SideloadedAnnotation>, OrderedCollectionChangeSet>> filterByRange(Pair<RealmResults<SideloadedAnnotation>, OrderedCollectionChangeSet> result, PageAnnotationsRange annotationsRange) {
        return Observable.fromCallable(() ->
            {
                // Realm's between is inclusive at both ends, so for page 12 the candidates are
                // pages 7 through 17 before the location check runs.
                List<SideloadedAnnotation> filtered = new ArrayList<>();

                // Only return annotations that are within five pages of this one
                RealmResults<SideloadedAnnotation> fuzzyPage =
                    result.first.where()
                        .between(
                            "page",
                            annotationsRange.getPage() - 5,
                            annotationsRange.getPage() + 5
                        )
                        .findAll();

                // Filter based on location
                for (SideloadedAnnotation sideloadedAnnotation : fuzzyPage) {
                    // Inclusion rests on SideloadedAnnotation.isWithinBounds with the query's
                    // start and end locations. The collected ArrayList does not update when the
                    // Realm changes.
                    if (sideloadedAnnotation.isWithinBounds(annotationsRange.getStartLocation(), annotationsRange.getEndLocation())) {
                        filtered.add(sideloadedAnnotation);
                    }
                }

                return new Pair<List<SideloadedAnnotation>, OrderedCollectionChangeSet>(filtered, null);
            }
        );
    }

    /**
     * The Realm and its results belong to the subscribing thread. Realm change listeners also need
     * a thread with a Looper, so subscribe on such a thread and dispose on that same thread.
     */
    private Observable<Pair<RealmResults<SideloadedAnnotation>, OrderedCollectionChangeSet>> internalGetListObservable(Query<SideloadedAnnotation> query) {
        return Observable.create(emitter -> {
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<SideloadedAnnotation> realmQuery = realm.where(SideloadedAnnotation.class);
            // Caller conditions go first, and the book equality is then ANDed onto the same query.
            RealmQuery<SideloadedAnnotation> executedQuery = query.execute(realmQuery);
            RealmResults<SideloadedAnnotation> list = executedQuery.equalTo("book", sideloadedResource.getId())
                .findAll();

            // Update subscription with changes from new results
            OrderedRealmCollectionChangeListener<RealmResults<SideloadedAnnotation>> listener = (results, changeSet) ->
                emitter.onNext(new Pair<>(results, changeSet));

            // Create subscription
            Disposable disposable =
                Disposables.fromAction(() -> {
                    emitter.onComplete();

                    // Remove subscription and close realm
                    list.removeAllChangeListeners();
                    // Listeners are removed before closing so that no callback can fire against a
                    // closed Realm.
                    realm.close();
                });

            // Add subscription
            list.addChangeListener(listener);
            // Registered after the listener so that disposing tears down both the listener and the
            // Realm. The null change set on the first emission lets subscribers tell the initial
            // snapshot from updates.
            emitter.setDisposable(disposable);

            // Initial result
            emitter.onNext(new Pair<>(list, null));
        });
    }

    /**
     * Get an observable for a realm object
     *
     * @param query Selection query
     * @return Observable
     */
    @Override
    public Observable<Pair<SideloadedAnnotation, ObjectChangeSet>> getObservable(Query<SideloadedAnnotation> query) {
        // Unlike the list variant, this adds no book filter and observes only the first match.
        return Observable.create(emitter -> {
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<SideloadedAnnotation> realmQuery = realm.where(SideloadedAnnotation.class);
            SideloadedAnnotation result = query.execute(realmQuery)
                .findFirst();

            // Returns before any disposable is set, so the Realm must be closed here or it would
            // stay open.
            if (result == null) {
                realm.close();
                emitter.onError(new IllegalStateException("Sideloaded annotation not found"));
                return;
            }

            // Update subscription with changes from new results
            RealmObjectChangeListener<SideloadedAnnotation> listener = (object, changeSet) ->
                emitter.onNext(new Pair<>(object, changeSet));

            // Create subscription
            Disposable disposable =
                Disposables.fromAction(() -> {
                    emitter.onComplete();

                    // Remove subscription and close realm
                    result.removeAllChangeListeners();
                    realm.close();
                });

            // Add subscription
            result.addChangeListener(listener);
            emitter.setDisposable(disposable);

            // Initial result
            emitter.onNext(new Pair<>(result, null));
        });
    }

    /**
     * Get a realm list of sideloadedAnnotations
     *
     * @param query Selection query
     * @return Single
     */
    @Override
    public Single<List<SideloadedAnnotation>> getList(Query<SideloadedAnnotation> query) {
        // Runs synchronously inside try-with-resources. copyFromRealm detaches the objects so the
        // list stays usable after the Realm closes at the end of the block.
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                RealmQuery<SideloadedAnnotation> realmQuery = realm.where(SideloadedAnnotation.class);
                RealmQuery<SideloadedAnnotation> executedQuery = query.execute(realmQuery);
                RealmResults<SideloadedAnnotation> results = executedQuery.equalTo("book", sideloadedResource.getId())
                    .findAll();


                // Filter page annotations if applicable
                if (query instanceof PageAnnotationsRange) {
                    PageAnnotationsRange pageAnnotationsRange = (PageAnnotationsRange) query;
                    switch (sideloadedResource.getResource().getFormat().toLowerCase()) {
                        case "epub":
                            // The copy has to happen here, while the Realm is still open; the
                            // managed objects become invalid once try-with-resources closes it.
                            return realm.copyFromRealm(
                                filterByRange(results, pageAnnotationsRange)
                            );
                    }

                    // Other formats are filtered by page
                    return realm.copyFromRealm(filterByPage(results, pageAnnotationsRange));
                }

                // Return raw results
                return realm.copyFromRealm(results);
            }
        });
    }

    /**
     * Synchronous twin of the observable range filter, with the same inclusive ±5 page window,
     * e.g. page 3 gives -2 to 8.
     */
    private List<SideloadedAnnotation> filterByRange(RealmResults<SideloadedAnnotation> results, PageAnnotationsRange query) {
        List<SideloadedAnnotation> filtered = new ArrayList<>();

        // Only return annotations that are within five pages of this one
        RealmResults<SideloadedAnnotation> fuzzyPage =
            results.where()
                .between(
                    "page",
                    query.getPage() - 5,
                    query.getPage() + 5
                )
                .findAll();

        // Filter based on location
        for (SideloadedAnnotation sideloadedAnnotation : fuzzyPage) {
            if (sideloadedAnnotation.isWithinBounds(query.getStartLocation(), query.getEndLocation())) {
                filtered.add(sideloadedAnnotation);
            }
        }

        return filtered;
    }

    /**
     * Returns managed results; getList copies them before the Realm closes.
     */
    private List<SideloadedAnnotation> filterByPage(RealmResults<SideloadedAnnotation> results, PageAnnotationsRange query) {
        return results.where()
            .equalTo("page", query.getPage())
            .findAll();
    }

    /**
     * Get a realm object of a sideloadedAnnotation
     *
     * @param query Selection query
     * @return Single
     */
    @Override
    public Single<SideloadedAnnotation> get(Query<SideloadedAnnotation> query) {
        // No book scope here, and only the first match of the caller's query is copied out.
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                RealmQuery<SideloadedAnnotation> realmQuery = realm.where(SideloadedAnnotation.class);
                RealmQuery<SideloadedAnnotation> executedQuery = query.execute(realmQuery);

                return realm.copyFromRealm(executedQuery.findFirst());
            }
        });
    }

    /**
     * Delete a sideloaded annotation
     *
     * @param annotation SideloadedAnnotation to delete
     * @return Completable
     */
    @Override
    public Completable delete(Annotation annotation) {
        // The annotation is looked up again by id in this thread's Realm, so the passed object may
        // be unmanaged. A missing id becomes onError with IllegalStateException, and no
        // transaction is opened in that case.
        return Completable.fromAction(() -> {
            // Get a Realm instance for this thread
            try (Realm realm = Realm.getDefaultInstance()) {
                // Find annotation in realm
                SideloadedAnnotation sideloaded = realm.where(SideloadedAnnotation.class)
                    .equalTo("id", annotation.getId())
                    .findFirst();

                if (sideloaded != null) {
                    realm.beginTransaction();

                    sideloaded.deleteFromRealm();

                    realm.commitTransaction();
                } else {
                    throw new IllegalStateException("Sideloaded annotation not found");
                }
            }
        });
    }

    /**
     * Create a sideloaded annotation from a text range object
     *
     * @param text TextRange object
     * @return Completable
     */
    @Override
    public Completable create(TextRange text) {
        // Builds the format-specific annotation, then saves it through create(Annotation), which
        // also records the metric.
        return createFromTextRange(text)
            .flatMapCompletable(this::create);
    }

    /**
     * Create a sideloaded annotation
     *
     * @param data SideloadedAnnotation object
     * @return Completable
     */
    @Override
    public Completable create(Annotation data) {
        // Data that is not a SideloadedAnnotation fails with ClassCastException. The timestamp is
        // epoch seconds, for example 1700000123456 ms becomes 1700000123. copyToRealmOrUpdate
        // replaces a stored object with the same primary key instead of failing. The metric is
        // reached only when the write did not throw.
        return Completable.fromAction(() -> {
            // Cast this as a sideloaded annotation, so we can set the realm specific fields
            SideloadedAnnotation annotation = (SideloadedAnnotation) data;

            // Write to realm
            try (Realm realm = Realm.getDefaultInstance()) {
                // Start transaction
                realm.beginTransaction();

                // Set time of annotation
                annotation.setTime(System.currentTimeMillis() / 1000L);

                // Save annotation
                realm.copyToRealmOrUpdate(annotation);

                // Commit changes
                realm.commitTransaction();
            }

            // Save metrics
            metricsRepository.annotationCreated();
        });
    }

    /**
     * Update a sideloadedAnnotation's colour
     *
     * @param annotation sideloadedAnnotation to update
     * @param colour     Colour to set as
     * @return Completable
     */
    @Override
    public Completable updateColor(Annotation annotation, String colour) {
        // The transaction opens before the lookup, so the not-found branch has to cancel it.
        return Completable.fromAction(() -> {
            // Get a Realm instance for this thread
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();

                // Find annotation in realm
                SideloadedAnnotation sideloaded =
                    realm.where(SideloadedAnnotation.class)
                        .equalTo("id", annotation.getId())
                        .findFirst();

                if (sideloaded == null) {
                    // Drops the pending write before the exception propagates and
                    // try-with-resources closes the Realm.
                    realm.cancelTransaction();
                    throw new IllegalStateException("Sideloaded annotation not found");
                }

                // Set new colour
                sideloaded.setTime(System.currentTimeMillis() / 1000L);
                // The time is refreshed along with the colour, so a colour change counts as an
                // edit.
                sideloaded.setColour(colour);

                // Commit changes
                realm.commitTransaction();
            }
        });
    }

    // Helper methods

    private Single<SideloadedAnnotation> createFromTextRange(TextRange text) {
        // The format is lower-cased, so "PDF" and "pdf" both reach createPDFAnnotation. Formats
        // other than pdf and epub end the Single with an error.
        return Single.fromCallable(() -> {
            // Determine type of resource
            switch (sideloadedResource.getResource().getFormat().toLowerCase()) {
                case "pdf":
                    return createPDFAnnotation(text);
                case "epub":
                    return createEPUBAnnotation(text);
            }

            // Only PDF and EPUB resources are supported
            throw new IllegalStateException("Unknown annotation type");
        });
    }

    /**
     * Builds an unsaved annotation with a random UUID id. Its time is overwritten when
     * create(Annotation) saves it.
     */
    private SideloadedAnnotation createEPUBAnnotation(TextRange text) {
        SideloadedAnnotation annotation = new SideloadedAnnotation();

        // Set initial values
        annotation.setId(UUID.randomUUID().toString());
        annotation.setBook(sideloadedResource.getId());
        annotation.setBookType(sideloadedResource.getResource().getFormat().toLowerCase());
        annotation.setTime(System.currentTimeMillis() / 1000L);
        annotation.setColour(text.color);

        // Set text range of annotation
        annotation.setExcerpt(text.text);

        // Set page and other meta data
        annotation.setNoteType(text.type);
        annotation.setPage(text.page);
        annotation.setPageName(text.pageName);
        // The "bookmarks" note type gets the fixed note text "Bookmark".
        if (text.type.equals("bookmarks")) {
            annotation.setNoteText("Bookmark");
        }

        // Set location positions
        annotation.setStartPosCfi(text.startBookmark);
        // EPUB positions are kept in the CFI fields.
        annotation.setEndPosCfi(text.endBookmark);

        return annotation;
    }

    /**
     * Same as the EPUB builder except that positions go to the Adobe fields.
     */
    private SideloadedAnnotation createPDFAnnotation(TextRange text) {
        SideloadedAnnotation annotation = new SideloadedAnnotation();

        // Set initial values
        annotation.setId(UUID.randomUUID().toString());
        annotation.setBook(sideloadedResource.getId());
        annotation.setBookType(sideloadedResource.getResource().getFormat().toLowerCase());
        annotation.setTime(System.currentTimeMillis() / 1000L);
        annotation.setColour(text.color);

        // Set text range of annotation
        annotation.setExcerpt(text.text);

        // Set page and other meta data
        annotation.setNoteType(text.type);
        annotation.setPage(text.page);
        annotation.setPageName(text.pageName);
        if (text.type.equals("bookmarks")) {
            annotation.setNoteText("Bookmark");
        }

        // Set location positions
        annotation.setStartPosAdobe(text.startBookmark);
        // PDF positions are kept in the Adobe fields.
        annotation.setEndPosAdobe(text.endBookmark);
        return annotation;
    }

    /**
     * Returns a detached copy, or fails with IllegalStateException when no row has that id.
     */
    public Single<SideloadedAnnotation> getSideloadedAnnotation(String id) {
        return Single.fromCallable(() -> {
            // Get a Realm instance for this thread
            try (Realm realm = Realm.getDefaultInstance()) {
                SideloadedAnnotation result = realm.where(SideloadedAnnotation.class)
                    .equalTo("id", id)
                    .findFirst();

                // An annotation should always exist with that id
                if (result != null) {
                    return realm.copyFromRealm(result);
                } else {
                    throw new IllegalStateException("Sideloaded annotation not found");
                }
            }
        });
    }

    @Override
    public Single<DialogFragment> getDialog(TextRange text) {
        // Opens the dialog on an annotation built in memory and not yet saved, passing true as the
        // third argument.
        return createFromTextRange(text)
            .flatMap(sideloaded -> Single.fromCallable(() -> SideloadedAnnotationDialog.newInstance(sideloadedResource, sideloaded, true)));
    }

    @Override
    public Single<DialogFragment> getDialog(Annotation annotation) {
        // Loads the stored copy by id and passes false, so a missing id surfaces as the lookup's
        // error.
        return getSideloadedAnnotation(annotation.getId())
            .flatMap(sideloaded -> Single.fromCallable(() -> SideloadedAnnotationDialog.newInstance(sideloadedResource, sideloaded, false)));
    }

    @Override
    public Completable sync(Context context) {
        // Completes at once without doing any work.
        return Completable.complete();
    }
}
