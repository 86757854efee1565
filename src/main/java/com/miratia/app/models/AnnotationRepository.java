/*
 * Reactive repository contract over one Annotation subtype T. Reads are driven by a Query. They
 * come back either once, as a Single, or as an Observable stream paired with Realm change sets,
 * which describe what changed between emissions. Writes and sync return Completables, and dialog
 * lookups return a Single that emits a fragment.
 */
package com.miratia.app.models;

import android.content.Context;
import android.util.Pair;

import androidx.fragment.app.DialogFragment;

import com.miratia.app.models.queries.Query;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.realm.ObjectChangeSet;
import io.realm.OrderedCollectionChangeSet;

import java.util.List;

public interface AnnotationRepository<T extends Annotation> {
    Single<List<T>> getList(Query<T> query);

    Observable<Pair<List<T>, OrderedCollectionChangeSet>> getListObservable(Query<T> query);

    Single<T> get(Query<T> query);

    Observable<Pair<T, ObjectChangeSet>> getObservable(Query<T> query);

    /**
     * The create, delete and updateColor methods take the base Annotation type rather than T. A
     * caller can therefore pass any annotation without holding the concrete subtype.
     */
    Completable create(Annotation annotation);

    Completable create(TextRange textRange);

    Completable delete(Annotation annotation);

    Completable updateColor(Annotation annotation, String newColor);

    Single<DialogFragment> getDialog(Annotation annotation);

    Single<DialogFragment> getDialog(TextRange textRange);

    Completable sync(Context context);
}
