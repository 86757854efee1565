/*
 * Keeps Miratia books in the local Realm database and connects them to background work run by
 * WorkManager. add merges a book list from the API into MiratiaResource and Resource pairs and
 * removes stored books that are missing from the list. get, fulfill, syncAnnotations,
 * getPageMapper and getAnnotationRepository each open a short-lived Realm and carry only detached
 * copies or ids out of it. getObservable and getAll are different: they hand out live objects
 * whose Realm stays open until the subscriber disposes. delete and logout remove local files as
 * well as rows.
 */
package com.miratia.app.models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.miratia.app.analytics.SerializedEvent;
import com.miratia.app.fulfillment.FulfillmentWorker;
import com.miratia.app.fulfillment.MiratiaACSMRetrieverWorker;
import com.miratia.app.fulfillment.PageMapperRetrieverWorker;
import com.miratia.app.models.queries.Query;
import com.miratia.app.network.models.MiratiaAPIBook;
import com.miratia.app.reader.mapping.PageMapper;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Repository for resources of type "miratia". Each MiratiaResource row links to a generic Resource
 * row, and most lookups go from the Resource id through "resource.id". Objects handed out of a
 * closed Realm are detached copies.
 */
public class MiratiaResourceRepository implements ResourceRepository {

    /**
     * Stored as Resource.type on every book that add writes; logout deletes Resource rows by this
     * value.
     */
    public static final String TYPE = "miratia";

    /**
     * Fails with IllegalStateException when no MiratiaResource links to the resource. Otherwise it
     * enqueues three steps that run in order: page map, ACSM, then fulfillment. The Resource id is
     * the unique work name and the policy is KEEP, so calling this again while a chain for the
     * same book is queued or running adds nothing.
     */
    public Completable fulfill(final Context context, final Resource resource) {
        return Single
                .fromCallable(() -> {
                    try (Realm realm = Realm.getDefaultInstance()) {
                        MiratiaResource miratiaResource = realm
                                .where(MiratiaResource.class)
                                .equalTo("resource.id", resource.getId())
                                .findFirst();
                        if (miratiaResource != null) {
                            // The Realm closes when the try block ends, so only a detached copy
                            // can still be read in the later flatMapCompletable step.
                            return realm.copyFromRealm(miratiaResource);
                        } else {
                            throw new IllegalStateException("Miratia resource not available");
                        }
                    }
                })
                .flatMapCompletable(miratiaResource -> Completable
                        .fromAction(() -> {
                            // The page-map and ACSM steps both get the Resource id and the
                            // MiratiaResource id, because they look up different tables.
                            OneTimeWorkRequest pm =
                                    new OneTimeWorkRequest.Builder(PageMapperRetrieverWorker.class)
                                            .setInputData(new Data.Builder()
                                                    .putString("resource.id", resource.getId())
                                                    .putString("id", miratiaResource.getId())
                                                    .build()
                                            )
                                            .build();

                            OneTimeWorkRequest acsm =
                                    new OneTimeWorkRequest.Builder(MiratiaACSMRetrieverWorker.class)
                                        .setInputData(new Data.Builder()
                                            .putString("resource.id", resource.getId())
                                            .putString("id", miratiaResource.getId())
                                            .build()
                                        )
                                        .build();
                            // This step gets no input data of its own. In a WorkManager chain, the
                            // output data of the step before it becomes its input.
                            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(FulfillmentWorker.class).build();
                            // Each step starts only after the one before it succeeds. If a step
                            // fails, WorkManager marks the steps after it as failed too.
                            WorkManager.getInstance(context)
                                    .beginUniqueWork(resource.getId(), ExistingWorkPolicy.KEEP, pm)
                                    .then(acsm)
                                    .then(work)
                                    .enqueue();
                        })
                );
    }

    public Completable sync(final Context context) {
        // Nothing runs until the Completable is subscribed. Each subscription calls the worker's
        // sync once.
        return Completable.fromAction(() -> MiratiaSyncBooksWorker.sync(context));
    }

    @Override
    public Completable syncAnnotations(final Context context) {
        // The worker's sync only enqueues unique work, so this completes once the work is queued,
        // not when the uploads finish.
        return Completable.fromAction(() -> MiratiaSyncAnnotationsWorker.sync(context));
    }

    /**
     * Fails with IllegalStateException when no MiratiaResource links to the resource. The worker
     * is given the Miratia id, not the Resource id.
     */
    @Override
    public Completable syncAnnotations(
        final Context context,
        final Resource resource
    ) {
        return Single
                .fromCallable(() -> {
                    try (Realm realm = Realm.getDefaultInstance()) {
                        MiratiaResource miratiaResource = realm
                                .where(MiratiaResource.class)
                                .equalTo("resource.id", resource.getId())
                                .findFirst();
                        if (miratiaResource == null) {
                            throw new IllegalStateException("Miratia resource not available");
                        }
                        // Only the id leaves the try block. The managed object would be unusable
                        // once the Realm closes.
                        return miratiaResource.getId();
                    }
                })
                .flatMapCompletable(miratiaResourceId -> Completable
                        .fromAction(() -> MiratiaSyncBookAnnotationsWorker.sync(context, miratiaResourceId))
                );
    }

    /**
     * Does everything in one transaction. It builds a detached copy of each book, then deletes
     * each stored MiratiaResource whose id is not in the list, then writes the copies. Example:
     * stored ids A, B and C with an API list of B and D. B is updated, D is created, and A and C
     * are deleted together with their Resources.
     */
    public Completable add(final List<MiratiaAPIBook> miratiaBooks) {
        return Completable.fromAction(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                List<MiratiaResource> results = new ArrayList<>();
                String[] bookIds = new String[miratiaBooks.size()];
                for (int i = 0; i < miratiaBooks.size(); i++) {
                    // createMiratiaResource reads the current rows inside this transaction, before
                    // any deletes have happened.
                    results.add(createMiratiaResource(realm, miratiaBooks.get(i)));
                    // These ids are the MiratiaResource primary keys, not the Resource ids.
                    bookIds[i] = miratiaBooks.get(i).id;
                }

                // Delete deleted books
                RealmResults<MiratiaResource> remainingResources = realm.where(MiratiaResource.class)
                                .not()
                                .in("id", bookIds)
                                .findAll();

                // Realm does not cascade deletes, so each linked Resource is removed by hand. This
                // must happen before deleteAllFromRealm, because the MiratiaResource objects are
                // invalid after it.
                for (MiratiaResource remainingResource: remainingResources) {
                    // A MiratiaResource can exist without a linked Resource, so the link is
                    // checked before it is deleted.
                    if (remainingResource.getResource() != null) {
                        remainingResource.getResource().deleteFromRealm();
                    }
                }
                remainingResources.deleteAllFromRealm();

                // Persist to realm
                realm.copyToRealmOrUpdate(results, ImportFlag.CHECK_SAME_VALUES_BEFORE_SET);
                // The CHECK_SAME_VALUES_BEFORE_SET flag on the line above skips fields whose
                // stored value is unchanged. Listeners from getObservable and getAll are then told
                // only about fields that really differ.
                realm.commitTransaction();
            }
        });
    }

    /**
     * Returns a detached MiratiaResource for the book, with all API metadata copied onto its
     * Resource. A new book gets a random UUID as its Resource id, the current time as last access,
     * and status "pending". An existing book keeps those values.
     */
    private MiratiaResource createMiratiaResource(
        final Realm realm,
        final MiratiaAPIBook miratiaBook
    ) {
        // Matches on the Miratia id from the API, which is what ties an API book to a stored row.
        MiratiaResource miratiaResource = realm
                .where(MiratiaResource.class)
                .equalTo("id", miratiaBook.id)
                .findFirst();

        Resource resource;
        if (miratiaResource == null) {
            miratiaResource = new MiratiaResource();
            resource = new Resource();
            miratiaResource.setResource(resource);
            resource.setId(UUID.randomUUID().toString());
            resource.setLastAccess(System.currentTimeMillis());
            resource.setDownloadStatus("pending");
        } else {
           // copyFromRealm also copies the linked Resource. That keeps its id, file, last access
           // and download status, and copyToRealmOrUpdate in add writes them back unchanged.
           miratiaResource = realm.copyFromRealm(miratiaResource);
           resource = miratiaResource.getResource();
        }

        // A new row needs this id. For an existing row it sets the same value again.
        miratiaResource.setId(miratiaBook.id);
        miratiaResource.setResourceId(miratiaBook.resourceid);

        // These fields are overwritten with the API values on every add, for both new and existing
        // books.
        resource.setType(MiratiaResourceRepository.TYPE);
        resource.setIsbn(miratiaBook.isbn);
        resource.setTitle(miratiaBook.title);
        resource.setSubtitle(miratiaBook.subtitle);
        resource.setCreator(miratiaBook.creator);
        resource.setDescription(miratiaBook.description);
        resource.setYear(miratiaBook.year);
        resource.setPublisher(miratiaBook.publisher);
        resource.setFormat(miratiaBook.format);
        resource.setEncryption(miratiaBook.encryption);
        resource.setPrice(miratiaBook.price);
        resource.setCurrency(miratiaBook.currency);
        resource.setCover(miratiaBook.coverimage);
        resource.setFileSizeBytes(miratiaBook.filesizebytes);
        resource.setFormatVersionDescription(miratiaBook.formatversiondescription);
        resource.setBookExpiry(miratiaBook.bookexpiry);

        return miratiaResource;
    }

    /**
     * The first emission is the current object with a null change set. After that, each change is
     * emitted with its ObjectChangeSet. Realm change listeners need a thread with a Looper, so
     * this must be subscribed on such a thread. The emitted object is live and becomes invalid
     * once the subscription is disposed.
     */
    public Observable<Pair<MiratiaResource, ObjectChangeSet>> getObservable(
            final Query<MiratiaResource> query
    ) {
        return Observable
                .create(subscriber -> {
                    // This is not in try-with-resources, because the Realm must stay open as long
                    // as the listener is registered. It is closed by the dispose action below, or
                    // right away on the not-found path.
                    Realm realm = Realm.getDefaultInstance();
                    MiratiaResource miratiaResource = query
                            .execute(realm.where(MiratiaResource.class))
                            .findFirst();
                    if (miratiaResource == null) {
                        realm.close();
                        subscriber.onError(new IllegalStateException("No miratia resource found"));
                        return;
                    }
                    RealmObjectChangeListener<MiratiaResource> callback = (object, objectChangeSet) ->
                            subscriber.onNext(new Pair<>(object, objectChangeSet));
                    miratiaResource.addChangeListener(callback);

                    subscriber.setDisposable(Disposables.fromAction(() -> {
                        subscriber.onComplete();
                        miratiaResource.removeAllChangeListeners();
                        realm.close();
                    }));

                    // The null change set marks the first emission, so subscribers can tell it
                    // apart from later updates.
                    subscriber.onNext(new Pair<>(miratiaResource, null));
                });
    }

    /**
     * Works like getObservable but for a list. An empty result is emitted as an empty list rather
     * than as an error.
     */
    public Observable<Pair<List<MiratiaResource>, OrderedCollectionChangeSet>> getAll(
            final Query<MiratiaResource> query
    ) {
        return Observable.create(subscriber -> {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<MiratiaResource> resources = query
                    .execute(realm.where(MiratiaResource.class))
                    .findAll();
            OrderedRealmCollectionChangeListener<RealmResults<MiratiaResource>> callback =
                    (collection, changeSet) -> subscriber.onNext(new Pair<>(collection, changeSet));
            resources.addChangeListener(callback);

            subscriber.setDisposable(Disposables.fromAction(() -> {
                subscriber.onComplete();
                resources.removeAllChangeListeners();
                realm.close();
            }));

            subscriber.onNext(new Pair<>(resources, null));
        });
    }

    @Override
    public Completable logout(final Context context) {
        // Every stored Miratia book loses its file and a cover file at the same path plus ".png".
        // All Miratia data is then wiped in one transaction.
        return Completable
            .fromAction(() -> {
                try (Realm realm = Realm.getDefaultInstance()) {
                    // Files are deleted first, because their paths are read from the rows that the
                    // transaction below removes.
                    for (MiratiaResource resource: realm.where(MiratiaResource.class).findAll()) {
                        String resourcePath = resource.getResource().getFile();
                        if (!TextUtils.isEmpty(resourcePath)) {
                            File cover = new File(resourcePath + ".png");
                            File f = new File(resourcePath);
                            if (f.exists()) {
                                f.delete();
                            }
                            if (cover.exists()) {
                                cover.delete();
                            }
                        }
                    }

                    realm.beginTransaction();
                    realm.delete(SerializedEvent.class);
                    realm.delete(MiratiaResource.class);
                    realm.delete(MiratiaAnnotation.class);
                    realm.delete(Citation.class);
                    realm.delete(PageMapping.class);
                    // Only Resources of this repository's type are removed. Resources of other
                    // types stay.
                    realm.where(Resource.class).equalTo("type", MiratiaResourceRepository.TYPE)
                            .findAll()
                            .deleteAllFromRealm();
                    realm.commitTransaction();
                }
            });
    }

    @Override
    public Completable delete(final Resource resource, final Completable deleteRemote) {
        // Only the id goes into the deferred actions, which look the row up again on their own
        // Realm.
        final String resourceId = resource.getId();
        // The comparison ignores case. A downloaded book only loses its local file, its status
        // goes back to "pending", its rows stay, and deleteRemote is never subscribed.
        if (resource.getDownloadStatus().equalsIgnoreCase("downloaded")) {
            return Completable
                .fromAction(() -> {
                    try (Realm realm = Realm.getDefaultInstance()) {
                        Resource dbResource = realm.where(Resource.class)
                            .equalTo("id", resourceId)
                            .findFirst();

                        if (dbResource != null) {
                            if (!TextUtils.isEmpty(dbResource.getFile())) {
                                try {
                                    File file = new File(dbResource.getFile());
                                    file.delete();
                                } catch (Exception ignore) {
                                }
                            }

                            realm.beginTransaction();
                            // "pending" is the same status a new book gets in
                            // createMiratiaResource.
                            dbResource.setDownloadStatus("pending");
                            realm.commitTransaction();
                        }
                    }
                });
        } else {
            // Covers every status other than "downloaded". The local rows go first, and
            // deleteRemote runs only if that action completed without error.
            return Completable
                .fromAction(() -> {
                    try (Realm realm = Realm.getDefaultInstance()) {
                        MiratiaResource miratiaResource = realm.where(MiratiaResource.class)
                            .equalTo("resource.id", resourceId)
                            .findFirst();
                        if (miratiaResource != null) {
                            realm.beginTransaction();
                            // Page mappings are matched by the MiratiaResource id, so they are
                            // removed before the MiratiaResource itself. Once deleted, that object
                            // can no longer be read.
                            realm.where(PageMapping.class)
                                .equalTo("miratiaResource.id", miratiaResource.getId())
                                .findAll()
                                .deleteAllFromRealm();
                            miratiaResource.deleteFromRealm();
                            realm.commitTransaction();
                        }
                    }
                })
                .andThen(deleteRemote);
        }
    }

    @Override
    public Completable getMetadata(Context context, String resourceId, Resource seedResource) {
        // Completes at once. Miratia metadata arrives through add instead.
        return Completable.complete();
    }

    @Override
    public Completable setLocationACSM(Context context, Resource resource) {
        // Completes at once. The ACSM step is done in fulfill's work chain.
        return Completable.complete();
    }

    @Override
    public Single<PageMapper> getPageMapper(final PageMapper defaultPageMapper, final Resource resource) {
        // Uses the Miratia mapper only when the book exists and MiratiaPageMapper.mapped accepts
        // it. In every other case it returns the default mapper, which the Miratia mapper also
        // receives.
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                MiratiaResource miratiaResource = realm
                        .where(MiratiaResource.class)
                        .equalTo("resource.id", resource.getId())
                        .findFirst();
                if (miratiaResource != null && MiratiaPageMapper.mapped(miratiaResource)) {
                    // Only the id is passed on, because the Realm closes when this callable
                    // returns.
                    return new MiratiaPageMapper(miratiaResource.getId(), defaultPageMapper);
                } else {
                    return defaultPageMapper;
                }
            }
        });
    }

    @Override
    public Single<AnnotationRepository> getAnnotationRepository(
        final Context context,
        final Resource resource
    ) {
        final String resourceId = resource.getId();
        return Single
            .fromCallable(() -> {
                try (Realm realm = Realm.getDefaultInstance()) {
                    MiratiaResource miratiaResource = realm.where(MiratiaResource.class)
                        .equalTo("resource.id", resourceId)
                        .findFirst();
                    if (miratiaResource == null) {
                        throw new IllegalStateException("No miratia resource found");
                    }
                    // The repository gets a detached copy, so it can keep using the book after
                    // this Realm closes.
                    miratiaResource = realm.copyFromRealm(miratiaResource);
                    return new MiratiaAnnotationRepository(context, miratiaResource);
                }
            });
    }

    @Override
    public Single<EventLogger> getEventLogger(final Context context, final Resource resource) {
        // Single.just builds the logger when getEventLogger is called, not when the Single is
        // subscribed.
        return Single.just(new MiratiaEventLogger(context));
    }

    @Override
    public Single<CitationsRepository> getCitationRepository(Context context, Resource resource) {
        // fromCallable builds a new repository on each subscription.
        return Single.fromCallable(() -> new MiratiaCitationsRepository(context));
    }

    /**
     * Applies the query to a fresh MiratiaResource query and returns a detached copy of the first
     * match. It fails with IllegalStateException when nothing matches.
     */
    public Single<MiratiaResource> get(final Query<MiratiaResource> query) {
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                MiratiaResource miratiaResource = query
                    .execute(realm.where(MiratiaResource.class))
                    .findFirst();

                if (miratiaResource == null) {
                    throw new IllegalStateException("Resource not found");
                }

                return realm.copyFromRealm(miratiaResource);
            }
        });
    }
}
