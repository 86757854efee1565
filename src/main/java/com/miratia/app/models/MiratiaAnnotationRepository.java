/*
 * Keeps one book's highlights, notes and bookmarks in the default Realm and exposes them as RxJava
 * types. A new annotation is built from a TextRange according to the book's format and marked
 * pending. It is then written to Realm, and the book's sync worker is started. Deletes and colour
 * changes also set a pending status before syncing. One-shot reads copy rows out of a Realm that
 * closes at once, while the observables keep a Realm open and push change sets until they are
 * disposed. Server data comes in through add, which makes the book's stored rows match the server
 * list.
 */
package com.miratia.app.models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.DialogFragment;

import com.miratia.app.annotations.MiratiaAnnotationDialog;
import com.miratia.app.models.queries.PageAnnotationsRange;
import com.miratia.app.models.queries.Query;
import com.miratia.app.models.queries.SyncPendingQuery;
import com.miratia.app.network.models.MiratiaAPIAnnotation;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;
import io.realm.ImportFlag;
import io.realm.ObjectChangeSet;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiratiaAnnotationRepository implements AnnotationRepository<MiratiaAnnotation> {
    /**
     * The book whose annotations are built, queried and synced. It is not final because the
     * one-argument constructor leaves it null, and any method that reads it then fails with a
     * NullPointerException.
     */
    private MiratiaResource miratiaResource;
    private final Context context;
    /**
     * Used only by create(Annotation), which records each stored annotation after its transaction
     * commits.
     */
    private final MetricsRepository metricsRepository;

    public MiratiaAnnotationRepository(Context context, MiratiaResource miratiaResource) {
        this.context = context;
        this.miratiaResource = miratiaResource;
        metricsRepository = new MetricsRepository(context);
    }

    /**
     * This constructor leaves miratiaResource null. Only methods that do not read it can be used,
     * such as add, setSynced, deletePermanently, changePrimaryKey, get and getMiratiaAnnotation.
     */
    public MiratiaAnnotationRepository(Context context) {
        this.context = context;
        metricsRepository = new MetricsRepository(context);
    }

    /**
     * Builds an unsaved EPUB annotation with a new random id and CREATE_PENDING status. The time
     * is stored in whole seconds, so 5250 ms becomes 5. A null textRange.type or a null format
     * version description throws a NullPointerException here.
     */
    private MiratiaAnnotation createEPUBAnnotation(TextRange textRange, String formatVersionDescription) {
        MiratiaAnnotation annotation = new MiratiaAnnotation();
        annotation.setId(UUID.randomUUID().toString());
        annotation.setStatus(MiratiaAnnotation.CREATE_PENDING);
        annotation.setBook(miratiaResource.getId());
        annotation.setBookType(miratiaResource.getResource().getFormat().toLowerCase());
        annotation.setPublicFlag(false);
        annotation.setVersion(2);
        annotation.setTime(System.currentTimeMillis() / 1000);
        annotation.setColour(textRange.color);
        annotation.setExcerpt(textRange.text);
        annotation.setNoteType(textRange.type);
        annotation.setPage(textRange.page);
        annotation.setPageName(textRange.pageName);
        // A type of exactly "bookmarks" gets fixed note text. Other types leave the note text
        // unset.
        if (textRange.type.equals("bookmarks")) {
            annotation.setNoteText("Bookmark");
        }

        // EPUB3 fills only the plain CFI pair and EPUB2 only the rmsdk pair. Any other description
        // fills both pairs with the same bookmarks.
        switch (formatVersionDescription) {
            case "EPUB3":
                // EPUB3 start positions use the page shifted by one
                textRange.page += 1;
                // The increment changes the caller's TextRange, but the page field was already set
                // above. For page 4, the page field stays 4 and startPos becomes "EPUB;5;0;0;".
                annotation.setStartPosCfi(textRange.startBookmark);
                annotation.setEndPosCfi(textRange.endBookmark);
                break;
            case "EPUB2":
                annotation.setRmsdkStartPosCfi(textRange.startBookmark);
                annotation.setRmsdkEndPosCfi(textRange.endBookmark);
                break;
            default:
                annotation.setRmsdkStartPosCfi(textRange.startBookmark);
                annotation.setRmsdkEndPosCfi(textRange.endBookmark);
                annotation.setStartPosCfi(textRange.startBookmark);
                annotation.setEndPosCfi(textRange.endBookmark);
                break;
        }

        // For EPUB2 and the default case the page is not shifted, so page 4 gives "EPUB;4;0;0;".
        // The end position is always left null.
        annotation.setStartPos(String.format("EPUB;%d;0;0;", textRange.page));
        annotation.setEndPos(null);

        return annotation;
    }

    /**
     * Builds an unsaved PDF annotation with the same base fields as the EPUB builder. The position
     * is kept twice: as the web box string in startPos and as the raw bookmarks in the Adobe
     * fields.
     */
    private MiratiaAnnotation createPDFAnnotation(TextRange textRange) {
        MiratiaAnnotation annotation = new MiratiaAnnotation();
        annotation.setId(UUID.randomUUID().toString());
        annotation.setStatus(MiratiaAnnotation.CREATE_PENDING);
        annotation.setBook(miratiaResource.getId());
        annotation.setBookType(miratiaResource.getResource().getFormat().toLowerCase());
        annotation.setPublicFlag(false);
        annotation.setVersion(2);
        annotation.setTime(System.currentTimeMillis() / 1000);
        annotation.setColour(textRange.color);
        annotation.setExcerpt(textRange.text);
        annotation.setNoteType(textRange.type);
        annotation.setPage(textRange.page);
        annotation.setPageName(textRange.pageName);
        if (textRange.type.equals("bookmarks")) {
            annotation.setNoteText("Bookmark");
        }
        annotation.setStartPos(getWebPDFBoxes(textRange));
        annotation.setStartPosAdobe(textRange.startBookmark);
        annotation.setEndPos(null);
        annotation.setEndPosAdobe(textRange.endBookmark);

        return annotation;
    }

    /**
     * With no boxes this gives only the page, for example "PDF;3;0;0;". With boxes it adds the
     * scaled size, truncated to ints, and the rect list: page 3 at 600.7x800.2 gives
     * "PDF;3;600;800;" followed by the rects. When boxes is set, scaledSize must be non-null.
     */
    private String getWebPDFBoxes(TextRange textRange) {
        if (textRange.boxes == null) {
            return String.format("PDF;%d;0;0;", textRange.page);
        }
        String rects = generateRectsString(textRange.boxes, 0, 0);
        return String.format("%s;%d;%d;%d;%s", "PDF", textRange.page, (int)textRange.scaledSize.mWidth, (int)textRange.scaledSize.mHeight, rects);
    }

    /**
     * Reads the array in groups of four as left, top, right and bottom, and writes each group as
     * x,y,width,height relative to the x,y origin. For example [10.4, 20.6, 50.5, 40.2] at origin
     * 0,0 gives "10,21,40,20;". A null array gives "". A length that is not a multiple of four
     * throws ArrayIndexOutOfBoundsException.
     */
    private String generateRectsString(float[] clientRects, int x, int y) {
        String ret = "";
        if (clientRects != null) {
            StringBuilder rectStr = new StringBuilder();
            for (int i = 0; i < clientRects.length; i += 4) {
                int fx = Math.round(clientRects[i]) - x;
                int fy = Math.round(clientRects[i + 1]) - y;
                int fw = Math.round(clientRects[i + 2] - clientRects[i]);
                int fh = Math.round(clientRects[i + 3] - clientRects[i + 1]);
                rectStr.append(String.format("%d,%d,%d,%d;", fx, fy, fw, fh));
            }
            ret = rectStr.toString();
        }
        return ret;
    }

    /**
     * Builds the annotation but does not store it. The dialog receives the unsaved object with
     * CREATE_PENDING status.
     */
    @Override
    public Single<DialogFragment> getDialog(TextRange textRange) {
        return createFromTextRange(textRange)
                .flatMap(miratiaAnnotation -> Single.fromCallable(() -> {
                    miratiaAnnotation.setStatus(MiratiaAnnotation.CREATE_PENDING);
                    return MiratiaAnnotationDialog.newInstance(miratiaResource, miratiaAnnotation);
                }));
    }

    /**
     * Loads a detached copy by id, so UPDATE_PENDING is set only on the copy passed to the dialog.
     * The stored row keeps its status. An unknown id makes the Single fail.
     */
    @Override
    public Single<DialogFragment> getDialog(Annotation annotation) {
        return getMiratiaAnnotation(annotation.getId())
                .flatMap(miratiaAnnotation -> Single.fromCallable(() -> {
                    miratiaAnnotation.setStatus(MiratiaAnnotation.UPDATE_PENDING);
                    return MiratiaAnnotationDialog.newInstance(miratiaResource, miratiaAnnotation);
                }));
    }

    /**
     * Building and storing run in sequence. Storing goes through create(Annotation), which stamps
     * the time, records the metric and starts the sync.
     */
    @Override
    public Completable create(TextRange textRange) {
        return createFromTextRange(textRange)
                .flatMapCompletable(this::create);
    }

    /**
     * Emits the book's live annotations each time they change. Page-range queries are narrowed for
     * each emission, and the final map only widens RealmResults to List.
     */
    @Override
    public Observable<Pair<List<MiratiaAnnotation>, OrderedCollectionChangeSet>> getListObservable(Query<MiratiaAnnotation> query) {
        return internalGetListObservable(query)
                .flatMap(pair -> {
                    if (query instanceof PageAnnotationsRange) {
                        return filterPageAnnotations(pair, (PageAnnotationsRange) query);
                    } else {
                        return Observable.just(pair);
                    }
                })
                .map(pair -> new Pair<>((List<MiratiaAnnotation>) pair.first, pair.second));
    }

    /**
     * A lower-cased "epub" format selects location filtering. Every other format, PDF included,
     * matches on the exact page.
     */
    private Observable<Pair<List<MiratiaAnnotation>, OrderedCollectionChangeSet>> filterPageAnnotations(Pair<RealmResults<MiratiaAnnotation>, OrderedCollectionChangeSet> pair, PageAnnotationsRange query) {
        String format = miratiaResource.getResource().getFormat().toLowerCase();
        switch (format) {
            case "epub":
                return filterByRange(pair, query);
            default:
                return filterByPage(pair, query);
        }
    }

    /**
     * The narrowed list carries a null change set, so subscribers get no fine-grained positions
     * and must treat each emission as a full list.
     */
    private Observable<Pair<List<MiratiaAnnotation>, OrderedCollectionChangeSet>> filterByPage(Pair<RealmResults<MiratiaAnnotation>, OrderedCollectionChangeSet> pair, PageAnnotationsRange query) {
        return Observable.fromCallable(() -> {
            List<MiratiaAnnotation> results = pair.first.where()
                .equalTo("page", query.getPage())
                .findAll();

            return new Pair<>(results, null);
        });
    }

    /**
     * First keeps pages within five of the query page, inclusive, so page 12 keeps pages 7 to 17.
     * Then each candidate is checked against the query's start and end locations. Because this
     * queries live results, it must run on the thread that owns the Realm.
     */
    private Observable<Pair<List<MiratiaAnnotation>, OrderedCollectionChangeSet>> filterByRange(Pair<RealmResults<MiratiaAnnotation>, OrderedCollectionChangeSet> pair, PageAnnotationsRange query) {
        return Observable.fromCallable(() -> {

            List<MiratiaAnnotation> results = new ArrayList<>();

            for (MiratiaAnnotation annotation : pair.first.where()
                     .between("page", query.getPage() - 5, query.getPage() + 5)
                     .findAll()) {
                if (annotation.isWithinBounds(query.getStartLocation(), query.getEndLocation(), query.isInclusive())) {
                    results.add(annotation);
                }
            }

            return new Pair<>(results, null);
        });
    }

    /**
     * Opens a Realm on the subscribing thread, which must have a Looper for Realm change listeners
     * to fire. It then emits the initial results and again on every change. The Realm stays open
     * until the subscription is disposed.
     */
    private Observable<Pair<RealmResults<MiratiaAnnotation>, OrderedCollectionChangeSet>> internalGetListObservable(Query<MiratiaAnnotation> query) {
        return Observable.create(e -> {
            final Realm realm = Realm.getDefaultInstance();

            // The caller's query is further restricted to this book, and rows marked
            // DELETE_PENDING are left out. A soft-deleted annotation therefore disappears from the
            // list before any sync runs.
            final RealmResults<MiratiaAnnotation> results = query.execute(realm.where(MiratiaAnnotation.class))
                    .equalTo("book", miratiaResource.getId())
                    .not()
                    .equalTo("status", MiratiaAnnotation.DELETE_PENDING)
                    .findAll();

            final OrderedRealmCollectionChangeListener changeListener = (OrderedRealmCollectionChangeListener<RealmResults<MiratiaAnnotation>>) (collection, changeSet) -> e.onNext(new Pair<>(collection, changeSet));

            results.addChangeListener(changeListener);

            // On disposal the listeners are removed before the Realm is closed, because the live
            // results cannot be used once their Realm is closed.
            e.setDisposable(Disposables.fromAction(() -> {
                e.onComplete();
                results.removeAllChangeListeners();
                realm.close();
            }));

            // The first emission has a null change set, which marks it as the initial load rather
            // than an update.
            e.onNext(new Pair<>(results, null));
        });
    }

    @Override
    public Observable<Pair<MiratiaAnnotation, ObjectChangeSet>> getObservable(Query<MiratiaAnnotation> query) {
        return Observable.create(e -> {
            final Realm realm = Realm.getDefaultInstance();

            final MiratiaAnnotation miratiaAnnotation = query.execute(realm.where(MiratiaAnnotation.class)).findFirst();
            if (miratiaAnnotation == null) {
                realm.close();
                e.onError(new IllegalStateException("Miratia annotation not found"));
                return;
            }
            // Each emission passes the managed object, so subscribers must read it on this Realm's
            // thread and only while the subscription is alive.
            final RealmObjectChangeListener<MiratiaAnnotation> changeListener = (annotation, changeSet) -> e.onNext(new Pair<>(annotation, changeSet));

            miratiaAnnotation.addChangeListener(changeListener);

            e.setDisposable(Disposables.fromAction(() -> {
                e.onComplete();
                miratiaAnnotation.removeAllChangeListeners();
                realm.close();
            }));

            e.onNext(new Pair<>(miratiaAnnotation, null));
        });
    }

    @Override
    public Single<List<MiratiaAnnotation>> getList(Query<MiratiaAnnotation> query) {
        return Single.fromCallable(() -> {
            try (final Realm realm = Realm.getDefaultInstance()) {
                RealmResults<MiratiaAnnotation> annotations = query.execute(realm.where(MiratiaAnnotation.class))
                        .equalTo("book", miratiaResource.getId())
                        .not()
                        .equalTo("status", MiratiaAnnotation.DELETE_PENDING)
                        .findAll();

                if (query instanceof PageAnnotationsRange) {
                    PageAnnotationsRange pageAnnotationsRange = (PageAnnotationsRange) query;
                    String format = miratiaResource.getResource().getFormat().toLowerCase();
                    switch (format) {
                        case "epub":
                            // copyFromRealm accepts any iterable of managed objects, so the plain
                            // list from the location filter can be detached like RealmResults.
                            return realm.copyFromRealm(filterByRange(annotations, pageAnnotationsRange));
                        default:
                            return realm.copyFromRealm(filterByPage(annotations, pageAnnotationsRange));
                    }
                } else {
                    return realm.copyFromRealm(annotations);
                }
            }
        });
    }

    /**
     * The synchronous counterpart of the observable location filter. It has the same inclusive
     * window of five pages either side and the same bounds check.
     */
    private List<MiratiaAnnotation> filterByRange(RealmResults<MiratiaAnnotation> annotations, PageAnnotationsRange pageAnnotationsRange) {
        List<MiratiaAnnotation> results = new ArrayList<>();

        for (MiratiaAnnotation annotation : annotations.where()
                .between("page", pageAnnotationsRange.getPage() - 5, pageAnnotationsRange.getPage() + 5)
                .findAll()) {
            if (annotation.isWithinBounds(pageAnnotationsRange.getStartLocation(), pageAnnotationsRange.getEndLocation(), pageAnnotationsRange.isInclusive())) {
                results.add(annotation);
            }
        }

        return results;
    }

    /**
     * Returns a live subset of the given results, so it must be copied before the Realm that owns
     * them is closed.
     */
    private List<MiratiaAnnotation> filterByPage(RealmResults<MiratiaAnnotation> annotations, PageAnnotationsRange pageAnnotationsRange) {
        return annotations.where()
            .equalTo("page", pageAnnotationsRange.getPage())
            .findAll();
    }

    @Override
    public Single<MiratiaAnnotation> get(Query<MiratiaAnnotation> query) {
        return Single.fromCallable(() -> {
            try (final Realm realm = Realm.getDefaultInstance()) {
                return realm.copyFromRealm(query.execute(realm.where(MiratiaAnnotation.class))
                        .findFirst());
            }
        });
    }

    @Override
    public Completable delete(Annotation annotation) {
        return Completable.fromAction(() -> {
            try (final Realm realm = Realm.getDefaultInstance()) {
                MiratiaAnnotation miratiaAnnotation = realm.where(MiratiaAnnotation.class).equalTo("id", annotation.getId()).findFirst();
                if (miratiaAnnotation == null) throw new IllegalStateException("Miratia annotation not found");
                if (miratiaAnnotation.isSharedWithMe()) {
                    throw new SharedResourceException();
                }
                realm.beginTransaction();
                miratiaAnnotation.setStatus(MiratiaAnnotation.DELETE_PENDING);
                realm.commitTransaction();
            }
        })
                .andThen(sync(context));
    }

    @Override
    public Completable create(Annotation annotation) {
        return Completable.fromAction(() -> {
            MiratiaAnnotation miratiaAnnotation = (MiratiaAnnotation) annotation;
            try (final Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                miratiaAnnotation.setTime(System.currentTimeMillis() / 1000);
                realm.copyToRealmOrUpdate(miratiaAnnotation);
                realm.commitTransaction();
            }

            // The metric is recorded only after the commit succeeds, so a failed write is never
            // counted.
            metricsRepository.annotationCreated();
        })
            .andThen(sync(context));
    }

    @Override
    public Completable updateColor(Annotation annotation, String color) {
        return Completable.fromAction(() -> {
            try (final Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                // The lookup runs inside the transaction, so the missing case must cancel the
                // transaction before throwing. Otherwise the Realm would close with a write still
                // open.
                MiratiaAnnotation miratiaAnnotation = realm.where(MiratiaAnnotation.class).equalTo("id", annotation.getId()).findFirst();
                if (miratiaAnnotation == null) {
                    realm.cancelTransaction();
                    throw new IllegalStateException("Miratia annotation not found");
                }
                miratiaAnnotation.setTime(System.currentTimeMillis() / 1000);
                miratiaAnnotation.setStatus(MiratiaAnnotation.UPDATE_PENDING);
                miratiaAnnotation.setColour(color);
                realm.commitTransaction();
            }
        })
            .andThen(sync(context));
    }

    /**
     * Used if the annotation was created locally, then had it's primary key changed
     *
     * @param miratiaAnnotation The annotation we're moving
     * @param newPrimaryKey The new primary key we want to move it to
     * @return A completable that replaces the stored annotation with one under the new primary key
     */
    public Completable changePrimaryKey(MiratiaAnnotation miratiaAnnotation, String newPrimaryKey) {
        // Deletes the stored row and inserts the caller's object under the new id with SYNCED
        // status, both in one transaction. If no row has the old id, nothing is written and the
        // caller's object is not changed. This method does not read the book, so it works with
        // either constructor.
        return Completable.fromAction(() -> {
            try (final Realm realm = Realm.getDefaultInstance()) {
                MiratiaAnnotation first = realm.where(MiratiaAnnotation.class).equalTo("id", miratiaAnnotation.getId()).findFirst();
                realm.beginTransaction();
                if (first != null) {
                    first.deleteFromRealm();
                    miratiaAnnotation.setId(newPrimaryKey);
                    miratiaAnnotation.setStatus(MiratiaAnnotation.SYNCED);
                    realm.copyToRealmOrUpdate(miratiaAnnotation);
                }
                realm.commitTransaction();
            }
        });
    }

    public Single<MiratiaAnnotation> getMiratiaAnnotation(String id) {
        // Returns a detached copy, so changes to the result are not stored until they are written
        // back. A missing id makes the Single fail.
        return Single.fromCallable(() -> {
           try (final Realm realm = Realm.getDefaultInstance()) {
               MiratiaAnnotation miratiaAnnotation = realm.where(MiratiaAnnotation.class).equalTo("id", id).findFirst();
               if (miratiaAnnotation == null) throw new IllegalStateException("Miratia annotation not found");
               return realm.copyFromRealm(miratiaAnnotation);
           }
        });
    }

    @Override
    public Completable sync(Context context) {
        // Runs only on subscription and needs miratiaResource to be set.
        return Completable.fromAction(() -> MiratiaSyncBookAnnotationsWorker.sync(context, miratiaResource.getId()));
    }

    /**
     * Saves a list of MiratiaAPIAnnotation to Realm, removing the book's stored annotations that are not in the list
     *
     * @param annotations The annotations to save
     * @param bookId The book the annotations belong to
     * @return A completable that performs the save
     */
    public Completable add(List<MiratiaAPIAnnotation> annotations, String bookId) {
        // Entities are built before the transaction from detached copies. Then, in a single
        // transaction, every row for this book whose id is not in the list is deleted, regardless
        // of its status, and the list is upserted.
        return Completable.fromAction(() -> {
            try (final Realm realm = Realm.getDefaultInstance()) {
                List<MiratiaAnnotation> list = new ArrayList<>();
                String[] ids = new String[annotations.size()];
                for (int i = 0; i < annotations.size(); i++) {
                    list.add(createFrom(realm, annotations.get(i)));
                    ids[i] = annotations.get(i).id;
                }
                realm.beginTransaction();
                realm.where(MiratiaAnnotation.class)
                        .not()
                        .in("id", ids)
                        .and()
                        .equalTo("book", bookId)
                        .findAll()
                        .deleteAllFromRealm();
                // CHECK_SAME_VALUES_BEFORE_SET skips fields whose value is unchanged, so rows that
                // match the server exactly do not trigger change listeners.
                realm.copyToRealmOrUpdate(list, ImportFlag.CHECK_SAME_VALUES_BEFORE_SET);
                realm.commitTransaction();
            }
        });
    }

    /**
     * Starts from a detached copy of the stored row when there is one. Fields not set below, such
     * as status and pageName, therefore keep their local values, while a new row keeps the
     * defaults.
     */
    private MiratiaAnnotation createFrom(Realm realm, MiratiaAPIAnnotation annotation) {
        MiratiaAnnotation entity = realm.where(MiratiaAnnotation.class)
                .equalTo("id", annotation.id).findFirst();

        if (entity == null) {
            entity = new MiratiaAnnotation();
        } else {
            entity = realm.copyFromRealm(entity);
        }
        entity.setId(annotation.id);
        entity.setBookType(annotation.bookType);
        entity.setVersion(annotation.version);
        entity.setUser(annotation.user);
        entity.setBook(annotation.book);
        entity.setPublicFlag(annotation.publicFlag);
        entity.setSharingData(annotation.sharingData);
        entity.setEmailTo(annotation.emailTo);
        entity.setShareWith(annotation.shareWith);
        entity.setTime(annotation.time);
        entity.setPage(annotation.page);
        entity.setStartPos(annotation.startPos);
        entity.setEndPos(annotation.endPos);
        entity.setStartPosAdobe(annotation.startPosAdobe);
        entity.setEndPosAdobe(annotation.endPosAdobe);
        // Each CFI is given a leading "#": "/6/4" becomes "#/6/4" and "#/6/4" stays as it is. A
        // null or empty value is stored as "".
        if (!TextUtils.isEmpty(annotation.startPosCfi)) {
            entity.setStartPosCfi(annotation.startPosCfi.startsWith("#") ? annotation.startPosCfi : "#" + annotation.startPosCfi);
        } else {
            entity.setStartPosCfi("");
        }
        if (!TextUtils.isEmpty(annotation.endPosCfi)) {
            entity.setEndPosCfi(annotation.endPosCfi.startsWith("#") ? annotation.endPosCfi : "#" + annotation.endPosCfi);
        } else {
            entity.setEndPosCfi("");
        }
        if (!TextUtils.isEmpty(annotation.rmsdkStartPosCfi)) {
            entity.setRmsdkStartPosCfi(annotation.rmsdkStartPosCfi.startsWith("#") ? annotation.rmsdkStartPosCfi : "#" + annotation.rmsdkStartPosCfi);
        } else {
            entity.setRmsdkStartPosCfi("");
        }
        if (!TextUtils.isEmpty(annotation.rmsdkEndPosCfi)) {
        entity.setRmsdkEndPosCfi(annotation.rmsdkEndPosCfi.startsWith("#") ? annotation.rmsdkEndPosCfi : "#" + annotation.rmsdkEndPosCfi);
        } else {
            entity.setRmsdkEndPosCfi("");
        }
        entity.setNoteText(annotation.noteText);
        entity.setNoteType(annotation.noteType);
        entity.setExcerpt(annotation.excerpt);
        entity.setColour(annotation.colour);

        return entity;
    }

    public Completable setSynced(MiratiaAnnotation annotation) {
        // Marks the stored row SYNCED. If no row has that id, an empty transaction commits and
        // nothing changes.
        return Completable.fromAction(() -> {
            try (final Realm realm = Realm.getDefaultInstance()) {
                MiratiaAnnotation obj = realm.where(MiratiaAnnotation.class).equalTo("id", annotation.getId()).findFirst();
                realm.beginTransaction();
                if (obj != null) {
                    obj.setStatus(MiratiaAnnotation.SYNCED);
                }
                realm.commitTransaction();
            }
        });
    }

    public Completable deletePermanently(MiratiaAnnotation annotation) {
        // Removes the row outright, unlike delete, which only marks it. A missing row is not an
        // error.
        return Completable.fromAction(() -> {
            try (final Realm realm = Realm.getDefaultInstance()) {
                MiratiaAnnotation obj = realm.where(MiratiaAnnotation.class).equalTo("id", annotation.getId()).findFirst();
                realm .beginTransaction();
                if (obj != null) {
                    obj.deleteFromRealm();
                }
                realm.commitTransaction();
            }
        });
    }

    private Single<MiratiaAnnotation> createFromTextRange(TextRange textRange) {
        // The format is lower-cased, so "PDF" and "pdf" pick the same builder. Any format other
        // than pdf or epub makes the Single fail.
        return Single.fromCallable(() -> {
            String format = miratiaResource.getResource().getFormat().toLowerCase();
            MiratiaAnnotation annotation;
            switch (format) {
                case "pdf":
                    annotation = createPDFAnnotation(textRange);
                    break;
                case "epub":
                    annotation = createEPUBAnnotation(textRange, miratiaResource.getResource().getFormatVersionDescription());
                    break;
                default:
                    throw new IllegalStateException("Unknown annotation type");
            }
            return annotation;
        });
    }

    public Single<List<MiratiaAnnotation>> getSyncPending() {
        // Lists the rows matched by SyncPendingQuery across all books, since no book filter is
        // added. It returns detached copies and does not read the book field.
        return Single.fromCallable(() -> {
            try (final Realm realm = Realm.getDefaultInstance()) {
                return realm.copyFromRealm(new SyncPendingQuery().execute(realm.where(MiratiaAnnotation.class))
                        .findAll());
            }
        });
    }
}
