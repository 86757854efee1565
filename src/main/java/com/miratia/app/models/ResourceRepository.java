/*
 * Declares the per-type operations that ResourceIndexRepository reaches by resource type: reader
 * helpers such as page mapper, annotation, citation and event-logger repositories, plus
 * fulfilment, metadata, sync, annotation sync and logout. All of them return deferred Rx types.
 * delete receives the index's local-delete Completable so the implementation can compose it with
 * its own cleanup.
 */
package com.miratia.app.models;

import android.content.Context;

import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface ResourceRepository {

	Completable delete(Resource item, Completable innerCompletable);

	Single<CitationsRepository> getCitationRepository(Context context, Resource resource);

	Single<PageMapper> getPageMapper(PageMapper pageMapper, Resource resource);

	Single<EventLogger> getEventLogger(Context context, Resource resource);

	Single<AnnotationRepository> getAnnotationRepository(Context context, Resource resource);

	Completable fulfill(Context context, Resource item);
	Completable setLocationACSM(Context context, Resource item);
	Completable getMetadata(Context context, String key, Resource resource);

	Completable sync(Context context);
	Completable syncAnnotations(Context context);
	Completable syncAnnotations(Context context, Resource resource);
	Completable logout(Context context);
}
