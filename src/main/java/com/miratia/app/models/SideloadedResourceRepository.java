/*
 * Keeps user-supplied documents in the default Realm as SideloadedResource records, each wrapping
 * a Resource, and turns a record's stored location into the step that fetches it. The add methods
 * create a record with a random id and status "queued". fulfill then reads a detached copy and
 * picks a path by location: "ACSM" enqueues SideloadFulfillmentWorker, "EXTERNAL" hands the URI to
 * the system DownloadManager and stores the download id, and "LOCAL" enqueues
 * ImportDocumentWorker. setLocationACSM switches a record onto the ACSM path. Each operation opens
 * and closes its own Realm instance inside deferred work, so it runs on whichever thread
 * subscribes.
 */
package com.miratia.app.models;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.adobe.rm.DevicePaths;
import com.miratia.app.fulfillment.DownloadManagerHelper;
import com.miratia.app.fulfillment.ImportDocumentWorker;
import com.miratia.app.fulfillment.SideloadFulfillmentWorker;
import com.miratia.app.models.queries.Query;
import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;
import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;

import java.io.File;
import java.util.UUID;

import timber.log.Timber;

public class SideloadedResourceRepository implements ResourceRepository {

    /**
     * createSideloadedResource writes the same "sideloaded" literal as the resource type rather
     * than using this constant.
     */
    public static final String TYPE = "sideloaded";
    /**
     * Held for the lifetime of the repository and used by downloadLink and importContent, which
     * take no context parameter.
     */
    private Context context;
    public SideloadedResourceRepository(Context context) {
        this.context = context;
    }


    @Override
    public Single<PageMapper> getPageMapper(PageMapper pageMapper, Resource resource) {
        // The page mapper passes through unchanged; nothing sideload-specific is applied.
        return Single.just(pageMapper);
    }

    @Override
    public Single<AnnotationRepository> getAnnotationRepository(Context context, Resource resource) {

        // Only the id string is read at call time and carried into the deferred callable, so the
        // Resource object itself is not touched on the subscribing thread.
        String resourceId = resource.getId();

        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                SideloadedResource res = realm.where(SideloadedResource.class)
                        .equalTo("resource.id", resourceId)
                        .findFirst();

                if (res != null) {
                    // copyFromRealm detaches the record so it stays readable after the
                    // try-with-resources closes the Realm; a managed object from a closed instance
                    // could not be used by the annotation repository.
                    res = realm.copyFromRealm(res);
                } else {
                    // The exception reaches subscribers through the Single's onError.
                    throw new IllegalStateException("No sideloaded resource found");
                }
                return new SideloadedAnnotationRepository(context, res);
            }
        });
    }

    @Override
    public Single<EventLogger> getEventLogger(Context context, Resource resource) {
        return Single.just(new DummyEventLogger());
    }

    @Override
    public Single<CitationsRepository> getCitationRepository(Context context, Resource resource) {
        return Single.just(new DummyCitationsRepository());
    }

    @Override
    public Completable sync(Context context) {
        // Completes at once without doing any work, as do the other sync and logout methods below.
        return Completable.complete();
    }

    @Override
    public Completable syncAnnotations(Context context) {
        return Completable.complete();
    }


    @Override
    public Completable syncAnnotations(Context context, Resource resource) {
        return Completable.complete();
    }

    @Override
    public Completable logout(Context context) {
        return Completable.complete();
    }

    @Override
    public Completable delete(Resource resource, Completable backgroundTask) {

        // The id is read before the deferred action, as in getAnnotationRepository.
        String resourceId = resource.getId();

        // backgroundTask is subscribed only after the delete action succeeds; a missing record
        // still completes normally, so backgroundTask runs in that case too.
        return Completable.fromAction(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                SideloadedResource res = realm.where(SideloadedResource.class)
                        .equalTo("resource.id", resourceId)
                        .findFirst();

                if (res != null) {
                    realm.beginTransaction();
                    // deleteFromRealm removes only the SideloadedResource object, not the Resource
                    // it links to.
                    res.deleteFromRealm();
                    realm.commitTransaction();
                }
            }
        }).andThen(backgroundTask);
    }

    /**
     * Inserts a new record in one transaction. realm.insert leaves the passed object unmanaged, so
     * the returned record stays usable after the Realm closes.
     */
    public Single<SideloadedResource> add(Uri uri, String title, String location) {
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                SideloadedResource res = createSideloadedResource(uri, title, location);
                realm.insert(res);

                realm.commitTransaction();

                return res;
            }
        });
    }

    /**
     * Also restores a reading position. Null or empty page and lastPageOffset values leave the
     * defaults; a page such as "12" becomes 12.0, while a non-numeric page throws
     * NumberFormatException, which fails the Single.
     */
    public Single<SideloadedResource> add(Uri uri, String title, String location, String page, String lastPageOffset) {
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                SideloadedResource res = createSideloadedResource(uri, title, location);
                if (!TextUtils.isEmpty(lastPageOffset)) {
                    res.getResource().setLastLocation(lastPageOffset);
                }
                if (!TextUtils.isEmpty(page)) {
                    res.getResource().setLastPage(Double.parseDouble(page));
                }

                realm.insert(res);

                realm.commitTransaction();

                return res;
            }
        });
    }

    /**
     * Builds an unmanaged record and its Resource. Because the id is a fresh UUID, adding the same
     * URI twice gives two separate records.
     */
    private SideloadedResource createSideloadedResource(Uri uri, String title, String location) {
        SideloadedResource res = new SideloadedResource();
        Resource sideloadResource = new Resource();
        res.setResource(sideloadResource);

        res.setUri(uri.toString());
        res.setLocation(location);
        sideloadResource.setId(UUID.randomUUID().toString());
        sideloadResource.setLastAccess(System.currentTimeMillis());
        sideloadResource.setDownloadStatus("queued");
        sideloadResource.setQueuedDate(System.currentTimeMillis());
        sideloadResource.setType("sideloaded");
        // With a null title, the last path segment is used for both title and file, e.g. a URI
        // ending in "/docs/book.epub" gives "book.epub".
        sideloadResource.setTitle(title != null ? title : uri.getLastPathSegment());
        sideloadResource.setFile(title != null ? title : uri.getLastPathSegment());
        return res;
    }


    @Override
    public Completable setLocationACSM(Context context, Resource r) {
        return Completable.fromAction(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                SideloadedResource res = realm.where(SideloadedResource.class)
                        .equalTo("resource.id", r.getId())
                        .findFirst();
                if (res != null) {
                    realm.beginTransaction();
                    res.setLocation("ACSM");
                    res.getResource().setDownloadId(null);
                    realm.commitTransaction();
                }
            }
        });
    }

    /**
     * Passes the worker the record id and the path "<id>.acsm" inside the ACSM directory, e.g. id
     * "abc" gives work name "Fabc" and file "abc.acsm". Under ExistingWorkPolicy.KEEP, a second
     * request while "Fabc" is still pending or running is dropped.
     */
    private Completable fulfill(Context context, SideloadedResource res) {
        return Completable.fromAction(() -> {
            Timber.d("FULFILL!!!! CREATE WORKER");
            final OneTimeWorkRequest fulfillRequest = new OneTimeWorkRequest.Builder(SideloadFulfillmentWorker.class)
                    .setInputData(new Data.Builder()
                            .putString("id", res.getId())
                            .putString("file", new File(DevicePaths.getACSMDirectoryPath(), res.getId() + ".acsm").getAbsolutePath())
                            .build())
                    .build();

            WorkManager
                    .getInstance(context)
                    .beginUniqueWork("F" + res.getId(), ExistingWorkPolicy.KEEP, fulfillRequest)
                    .enqueue();
        });
    }

    @Override
    public Completable fulfill(Context context, Resource resource) {

        return Single.<SideloadedResource>fromCallable(() -> {
                        try (Realm realm = Realm.getDefaultInstance()) {
                            SideloadedResource res = realm.where(SideloadedResource.class)
                                    .equalTo("resource.id", resource.getId())
                                    .findFirst();

                            if (res != null) {
                                return realm.copyFromRealm(res);
                            }
                        }
                        return null;
                    })
                .flatMapCompletable(res -> {
                    switch (res.getLocation()) {
                        case "ACSM":
                            return fulfill(context, res);
                        case "EXTERNAL":
                            return downloadLink(res);
                        case "LOCAL":
                            return importContent(res);
                        default:
                            throw new IllegalAccessException("Sideloaded type not handled");
                    }
                });
    }

    @Override
    public Completable getMetadata(Context context, String libraryId, Resource resource) {
        // Delegates to the static metadata step on SideloadFulfillmentWorker, keyed by the
        // resource id.
        return SideloadFulfillmentWorker.setMetadata(resource.getId(), libraryId);
    }

    /**
     * Queues a system download named after the URI's last path segment, then stores the returned
     * download id on the Resource whose id matches and resets its status to "queued". The download
     * is queued before the Realm lookup, so it proceeds even when no matching Resource is found.
     */
    private Completable downloadLink(SideloadedResource res) {
        return Completable.fromAction(() -> {
            Uri uri = Uri.parse(res.getUri());
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = DownloadManagerHelper.request(context, downloadManager, uri, uri.getLastPathSegment());

            try (Realm realm = Realm.getDefaultInstance()) {
                Resource r = realm.where(Resource.class)
                        .equalTo("id", res.getId())
                        .findFirst();

                if (r != null) {
                    realm.beginTransaction();

                    r.setDownloadStatus("queued");
                    r.setDownloadId(downloadId);

                    realm.commitTransaction();
                }
            }
        });
    }

    /**
     * Passes the record id and URI to ImportDocumentWorker. The unique name "I" plus the id, used
     * with KEEP, means repeated calls while an import is queued or running add no second import.
     */
    private Completable importContent(SideloadedResource res) {
        return Completable.fromAction(() -> {
            final OneTimeWorkRequest importUriRequest = new OneTimeWorkRequest.Builder(ImportDocumentWorker.class)
                    .setInputData(new Data.Builder()
                            .putString("id", res.getId())
                            .putString("uri", res.getUri())
                            .build())
                    .build();

            WorkManager
                    .getInstance(context)
                    .beginUniqueWork("I" + res.getId(), ExistingWorkPolicy.KEEP, importUriRequest)
                    .enqueue();
        });
    }

    /**
     * Emits the matching record first, paired with a null change set, then once per change. Realm
     * keeps this instance open until disposal, and the subscribing thread needs a Looper because
     * Realm change listeners require one.
     */
    public io.reactivex.Observable<Pair<SideloadedResource, ObjectChangeSet>> getObservable(Query<SideloadedResource> query) {
        return io.reactivex.Observable.create(emitter -> {
            Realm realm = Realm.getDefaultInstance();

            SideloadedResource res = query.execute(realm.where(SideloadedResource.class)).findFirst();
            if (res == null) {
                // The Realm is closed before the error is signalled, so no instance stays open
                // when there is no record to watch.
                realm.close();
                emitter.onError(new IllegalStateException("No sideloaded resource found"));
                return;
            }

            RealmObjectChangeListener<SideloadedResource> listener = (rs, changeSet) -> {
                emitter.onNext(new Pair<>(rs, changeSet));
            };

            res.addChangeListener(listener);

            // On disposal, listeners are removed before the Realm is closed, because the managed
            // object can no longer be used after close.
            emitter.setDisposable(Disposables.fromAction(() -> {
                emitter.onComplete();
                res.removeAllChangeListeners();
                realm.close();
            }));

            // The first emission happens after the listener is attached, so no change can slip in
            // between the initial value and the first update.
            emitter.onNext(new Pair<>(res, null));
        });
    }
}
