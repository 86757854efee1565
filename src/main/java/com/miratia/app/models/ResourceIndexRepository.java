/*
 * Keeps the local Resource records in the default Realm database and hands type-specific work to a
 * ResourceRepository registered for each resource type string. Each database method opens its own
 * Realm inside a deferred Rx source, so nothing runs until subscription. Writes look a record up
 * by "id" or "downloadId" and change it inside a transaction. Download state moves through the
 * status strings "pending", "queued", "downloading" and "error". The streams built with
 * Observable.create keep their Realm open and a change listener attached until the subscriber
 * disposes them.
 */
package com.miratia.app.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.miratia.app.models.queries.Query;
import com.miratia.app.models.queries.QueuedResourcesQuery;
import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;
import io.realm.ObjectChangeSet;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ResourceIndexRepository {
	public static final String SYNC_FINISHED = "SYNC FINISHED";
	/**
	 * Keyed by the string Resource.getType() returns; registering the same type twice replaces the
	 * earlier repository, since this is a plain HashMap put.
	 */
	private Map<String, ResourceRepository> resourceRepositoryMap;
	private Context context;

	public ResourceIndexRepository(Context context) {
		this.context = context;
		this.resourceRepositoryMap = new HashMap<>();
	}

	public void registerRepository(String type, ResourceRepository resourceRepository) {
		resourceRepositoryMap.put(type, resourceRepository);
	}

	/**
	 * Emits true when the query matches at least one record; try-with-resources closes the Realm
	 * before the value is emitted.
	 */
	public Single<Boolean> exists(Query<Resource> query) {
		return Single.fromCallable(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				RealmQuery<Resource> which = realm.where(Resource.class);
				RealmQuery<Resource> query1 = query.execute(which);
				return !query1.findAll().isEmpty();
			}
		});
	}

	/**
	 * copyFromRealm gives a detached copy that stays readable after the Realm closes. Returning
	 * null from fromCallable makes RxJava 2 signal an error, and onErrorResumeNext turns that,
	 * like any other error, into a Single that never emits.
	 */
	public Single<Resource> get(Query<Resource> query) {
		return Single.<Resource>fromCallable(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				RealmQuery<Resource> which = realm.where(Resource.class);
				RealmQuery<Resource> query1 = query.execute(which);
				Resource result = query1.findFirst();
				if (result == null) {
					return null;
				}
				return realm.copyFromRealm(result);
			}
		}).onErrorResumeNext(Single.never());
	}

	// lifetime is controlled by the observable
	public Observable<Pair<Resource, ObjectChangeSet>> getObservable(Query<Resource> query) {
		// The Realm opened here closes only when nothing matches or when the subscriber disposes.
		// Realm change listeners need a thread with a Looper, and the live object must be read on
		// that thread.
		return Observable.create(e -> {
			Realm realm = Realm.getDefaultInstance();
			RealmQuery<Resource> which = realm.where(Resource.class);
			RealmQuery<Resource> query1 = query.execute(which);
			Resource resource = query1.findFirst();
			if (resource == null) {
				realm.close();
				e.onComplete();
				return;
			}
			RealmObjectChangeListener<Resource> listener = (object, changeSet) -> e.onNext(Pair.create(object, changeSet));
			resource.addChangeListener(listener);
			// On disposal the stream completes, the listeners are removed and only then is the
			// Realm closed, so no callback arrives on a closed instance.
			e.setDisposable(Disposables.fromAction(() -> {
				e.onComplete();
				resource.removeAllChangeListeners();
				realm.close();
			}));
			// The first emission pairs the current object with a null change set; later ones carry
			// the listener's change set.
			e.onNext(Pair.create(resource, null));
		});
	}

	// lifetime is controlled by the observable
	public Observable<Pair<List<Resource>, OrderedCollectionChangeSet>> getAll(Query<Resource> query) {
		// Same lifetime as getObservable, but it emits the live RealmResults rather than copies,
		// so consumers must read them on this Realm's thread.
		return Observable.create(e -> {
			Realm realm = Realm.getDefaultInstance();
			RealmQuery<Resource> which = realm.where(Resource.class);
			RealmQuery<Resource> query1 = query.execute(which);
			RealmResults<Resource> results = query1.findAll();
			OrderedRealmCollectionChangeListener<RealmResults<Resource>> listener = (results1, changeSet) -> e.onNext(Pair.create(results1, changeSet));
			results.addChangeListener(listener);

			e.setDisposable(Disposables.fromAction(() -> {
				e.onComplete();
				results.removeAllChangeListeners();
				realm.close();
			}));
			e.onNext(Pair.create ( results, null));
		});
	}


	/**
	 * Takes the first record matched by QueuedResourcesQuery, moves it from "queued" to
	 * "downloading" in one transaction and returns a detached copy. A matched record in any other
	 * status is returned unchanged. With no match the Single fails with NoQueuedBooksException.
	 */
	public Single<Resource> getNext() {
		return Single.fromCallable(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				RealmQuery<Resource> realmQuery = new QueuedResourcesQuery().execute(realm.where(Resource.class));
				RealmResults<Resource> realmResults = realmQuery.findAll();
				Resource resource = realmResults.first(null);
				if (resource == null) {
					throw new NoQueuedBooksException();
				}
				realm.beginTransaction();
				if (resource.getDownloadStatus().equals("queued")) {
					resource.setDownloadStatus("downloading");
				}
				realm.commitTransaction();
				return realm.copyFromRealm(resource);
			}
		});
	}

	/**
	 * Only this method and setLastReadLocation subscribe on the io scheduler; the other database
	 * methods run on the subscriber's thread.
	 */
	public Completable setLastAccess(String id, long time) {
		return Completable.fromAction(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				Resource resource = realm.where(Resource.class).equalTo("id", id).findFirst();
				if (resource != null) {
					realm.beginTransaction();
					resource.setLastAccess(time);
					realm.commitTransaction();
				}
			}
		}).subscribeOn(Schedulers.io());
	}

	public Completable setLastReadLocation(String id, long time, String idref, String location, double locationPercentageComplete) {
		return Completable.fromAction(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				Resource resource = realm.where(Resource.class).equalTo("id", id).findFirst();
				if (resource != null) {
					realm.beginTransaction();
					resource.setLastAccess(time);
					resource.setLastLocation(location);
					// The percentage-complete value is stored through setLastPage.
					resource.setLastPage(locationPercentageComplete);
					resource.setLastIdRef(idref);
					realm.commitTransaction();
				}
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * With no repository for the type, the given mapper is emitted unchanged.
	 */
	public Single<PageMapper> getPageMapper(PageMapper pageMapper, Resource resource) {
		if (resourceRepositoryMap.containsKey(resource.getType())) {
			return resourceRepositoryMap.get(resource.getType()).getPageMapper(pageMapper, resource);
		}
		return Single.just(pageMapper);
	}

	public Single<AnnotationRepository> getAnnotationRepository(Resource resource) {
		// Unlike fulfill and the methods after it, a missing type throws at call time instead of
		// producing an Rx error.
		if (!resourceRepositoryMap.containsKey(resource.getType())) {
			throw new IllegalStateException();
		}
		return resourceRepositoryMap.get(resource.getType()).getAnnotationRepository(context, resource);
	}

	/**
	 * Finds the record by downloadId and requeues it with a fresh queued date and progress 0; its
	 * downloadId is kept.
	 */
	public Completable pauseDownload(final long downloadId) {
		return Completable.fromAction(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				Resource resource = realm.where(Resource.class).equalTo("downloadId", downloadId).findFirst();
				if (resource != null) {
					realm.beginTransaction();
					resource.setQueuedDate(System.currentTimeMillis());
					resource.setProgress(0);
					resource.setDownloadStatus("queued");
					realm.commitTransaction();
				}
			}
		});
	}

	public Completable queueDownload(String resourceId) {
		return Completable.fromAction(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				Resource resource = realm.where(Resource.class).equalTo("id", resourceId).findFirst();
				if (resource != null) {
					realm.beginTransaction();
					resource.setQueuedDate(System.currentTimeMillis());
					resource.setProgress(0);
					resource.setDownloadStatus("queued");
					realm.commitTransaction();
				}
			}
		});
	}

	public Completable delete(Resource item) {
		// The id is captured now, so the deferred work looks the record up again in its own Realm.
		String id = item.getId();
		Completable innerCompletable = Completable.fromAction(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				Resource resource = realm.where(Resource.class).equalTo("id", id).findFirst();
				if (resource != null) {
					if (!TextUtils.isEmpty(resource.getFile())) {
						// A failure to delete the file is ignored, and the record is still
						// removed.
						try {
							File file = new File(resource.getFile());
							file.delete();
						} catch (Exception e) {

						}
					}
					realm.beginTransaction();
					resource.deleteFromRealm();
					realm.commitTransaction();
				}
			}
		});

		// The local delete is passed to the type's repository, which decides how it is composed.
		// With no repository for the type, nothing is deleted and the result just completes.
		if (resourceRepositoryMap.containsKey(item.getType())) {
			return resourceRepositoryMap.get(item.getType()).delete(item, innerCompletable);
		}
		return Completable.complete();
	}

	public Completable cancelDownload(String resourceId) {
		return Completable.fromAction(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				Resource resource = realm.where(Resource.class).equalTo("id", resourceId).findFirst();
				if (resource != null) {
					// Only "downloading" or "queued" records go back to "pending", losing their
					// queued date and download id; other statuses are left alone.
					if (resource.getDownloadStatus().equals("downloading") || resource.getDownloadStatus().equals("queued")) {
						realm.beginTransaction();
						resource.setDownloadStatus("pending");
						resource.setQueuedDate(null);
						resource.setDownloadId(null);
						realm.commitTransaction();
					}
				}
			}
		});
	}

	/**
	 * Same update as setError, but the record is found by its download id instead of its resource
	 * id.
	 */
	public Completable setDownloadError(long downloadId, String error) {
		return Completable.fromAction(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				Resource resource = realm.where(Resource.class).equalTo("downloadId", downloadId).findFirst();
				if (resource != null) {
					realm.beginTransaction();
					resource.setDownloadStatus("error");
					resource.setQueuedDate(null);
					resource.setDownloadId(null);
					resource.setError(error);
					realm.commitTransaction();
				}
			}
		});
	}

	public Completable setError(String id, String error) {
		return Completable.fromAction(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				Resource resource = realm.where(Resource.class).equalTo("id", id).findFirst();
				if (resource != null) {
					realm.beginTransaction();
					resource.setDownloadStatus("error");
					resource.setQueuedDate(null);
					resource.setDownloadId(null);
					resource.setError(error);
					realm.commitTransaction();
				}
			}
		});
	}

	/**
	 * Falls back to a DummyEventLogger, as getCitationRepository does with
	 * DummyCitationsRepository, so callers always receive some instance.
	 */
	public Single<EventLogger> getEventLogger(Resource resource) {
		if (resourceRepositoryMap.containsKey(resource.getType())) {
			return resourceRepositoryMap.get(resource.getType()).getEventLogger(context, resource);
		}
		return Single.just(new DummyEventLogger());
	}

	public Single<CitationsRepository> getCitationRepository(Resource resource) {
		if (resourceRepositoryMap.containsKey(resource.getType())) {
			return resourceRepositoryMap.get(resource.getType()).getCitationRepository(context, resource);
		}
		return Single.just(new DummyCitationsRepository());
	}

	public Completable fulfill(Resource item) {
		if (resourceRepositoryMap.containsKey(item.getType())) {
			return resourceRepositoryMap.get(item.getType()).fulfill(context, item);
		}
		// A missing type arrives as an Rx error on subscription, as it does in setLocationACSM and
		// getMetadata.
		return Completable.error(new IllegalStateException("No fulfiller for type " + item.getType()));
	}

	public Completable setLocationACSM(Resource item) {
		if (resourceRepositoryMap.containsKey(item.getType())) {
			return resourceRepositoryMap.get(item.getType()).setLocationACSM(context, item);
		}
		return Completable.error(new IllegalStateException("No setLocationACSM for type " + item.getType()));
	}

	public Completable getMetadata(String key, Resource item) {
		if (resourceRepositoryMap.containsKey(item.getType())) {
			return resourceRepositoryMap.get(item.getType()).getMetadata(context, key, item);
		}
		return Completable.error(new IllegalStateException("No metadata completable for type " + item.getType()));
	}

	/**
	 * concat runs each type's sync one after another, in HashMap iteration order, which is not
	 * fixed. The SYNC_FINISHED broadcast is sent only after all of them complete, and not at all
	 * if one fails.
	 */
	public Completable sync() {
		ArrayList<Completable> completables = new ArrayList<>();
		for (String key : resourceRepositoryMap.keySet()) {
			ResourceRepository resourceRepository = resourceRepositoryMap.get(key);
			completables.add(resourceRepository.sync(context));
		}
		completables.add(Completable.fromAction(() -> {
			Intent intent = new Intent((SYNC_FINISHED));
			context.sendBroadcast(intent);
		}));
		return Completable.concat(completables);
	}

	public Completable syncAnnotations() {
		List<Completable> completables = new ArrayList<>();
		for (String key : resourceRepositoryMap.keySet()) {
			ResourceRepository resourceRepository = resourceRepositoryMap.get(key);
			completables.add(resourceRepository.syncAnnotations(context));
		}

		return Completable.concat(completables);
	}

	public Completable syncAnnotations(Resource resource) {
		// There is no fallback here, so the resource's type must be registered before this is
		// called.
		return resourceRepositoryMap.get(resource.getType()).syncAnnotations(context, resource);
	}

	public Completable logout() {
		List<Completable> completables = new ArrayList<>();
		for (String key : resourceRepositoryMap.keySet()) {
			ResourceRepository resourceRepository = resourceRepositoryMap.get(key);
			completables.add(resourceRepository.logout(context));
		}

		return Completable.concat(completables);
	}

	/**
	 * Emits whether the table is empty now, then again after every change, until the subscriber
	 * disposes.
	 */
	public Observable<Boolean> isEmpty() {
		return Observable.create(e -> {
			Realm realm = Realm.getDefaultInstance();
			RealmQuery<Resource> which = realm.where(Resource.class);
			RealmResults<Resource> results = which.findAll();
			if (results == null) {
				e.onComplete();
				return;
			}
			OrderedRealmCollectionChangeListener<RealmResults<Resource>> listener = (resources, changeSet) -> e.onNext(resources.isEmpty());
			results.addChangeListener(listener);
			e.setDisposable(Disposables.fromAction(() -> {
				e.onComplete();
				results.removeAllChangeListeners();
				realm.close();
			}));
			e.onNext(results.isEmpty());
		});
	}

	public Completable setDownloadId(String id, long downloadId, boolean needsFulfillment) {
		return Completable.fromAction(() -> {
			Timber.d("Set download id");
			try (Realm realm = Realm.getDefaultInstance()) {
				Resource resource = realm.where(Resource.class).equalTo("id", id).findFirst();
				if (resource != null) {
					realm.beginTransaction();
					resource.setDownloadId(downloadId);
					resource.setNeedsFulfillment(needsFulfillment);
					realm.commitTransaction();
				}
			}
		});
	}

	/**
	 * Finds the record by download id and marks it "downloading" with the given progress.
	 */
	public Completable setDownloadProgress(long downloadId, float progress) {
		return Completable.fromAction(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				Resource resource = realm.where(Resource.class).equalTo("downloadId", downloadId).findFirst();
				if (resource != null) {
					Timber.d("Progress: %s %s %f", resource.getTitle(), resource.getId(), progress);
					realm.beginTransaction();
					resource.setDownloadStatus("downloading");
					resource.setDownloadId(downloadId);
					resource.setProgress(progress);
					realm.commitTransaction();
				}
			}
		});
	}

	/**
	 * Resets records whose downloadId is not in the given array, and only those that are "queued"
	 * or "downloading" with no file path. Example: the array holds 5, and a record with downloadId
	 * 7, status "queued" and no file becomes "pending" with a null id and progress 0. The same
	 * record in "downloading" keeps its status but loses its id and progress, and one with a file
	 * is left alone.
	 */
	public Completable setActiveDownloadIds(Long[] argument) {
		return Completable.fromAction(() -> {
			try (Realm realm = Realm.getDefaultInstance()) {
				RealmResults<Resource> resources = realm.where(Resource.class).not().in("downloadId", argument).findAll();
				if (resources != null) {
					realm.beginTransaction();
					for (Resource resource : resources) {
						if ((resource.getDownloadStatus().equals("queued") || resource.getDownloadStatus().equals("downloading")) && TextUtils.isEmpty(resource.getFile())) {
							if (resource.getDownloadStatus().equals("queued")) {
								resource.setDownloadStatus("pending");
							}
							resource.setDownloadId(null);
							resource.setProgress(0);
						}
					}
					realm.commitTransaction();
				}
			}
		});
	}
}
