/*
 * Supplies citation dialogs and a live list of citations from the default Realm. The two
 * resource-based dialog methods look up the MiratiaResource linked to a Resource and detach a copy
 * with copyFromRealm before their Realm instance closes. Only after that do they build the
 * fragment in a second step. getAll keeps its own Realm instance open for as long as the
 * subscriber stays subscribed and pushes every result change. The returned streams do no work
 * until they are subscribed.
 */
package com.miratia.app.models;

import android.content.Context;
import android.util.Pair;

import androidx.fragment.app.DialogFragment;

import com.miratia.app.citations.CitationDialogFragment;
import com.miratia.app.citations.CitationListDialogFragment;
import com.miratia.app.models.queries.Query;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class MiratiaCitationsRepository implements CitationsRepository {

    private final Context context;

    public MiratiaCitationsRepository(Context context) {
        this.context = context;
    }

    @Override
    public boolean enabled() {
        return true;
    }

    @Override
    public Single<DialogFragment> getCitationListDialog() {
        return Single.fromCallable(CitationListDialogFragment::newInstance);
    }

    /**
     * Emits an IllegalStateException error when no MiratiaResource matches the resource id.
     */
    @Override
    public Single<DialogFragment> getCitationListDialog(Resource resource) {
        // The Realm closes at the end of the try block, so the result must be copied out first;
        // returning res itself would hand the fragment an object from a closed Realm. The match
        // uses the linked path "resource.id".
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                MiratiaResource res = realm.where(MiratiaResource.class).equalTo("resource.id", resource.getId()).findFirst();
                // A missing match surfaces as an IllegalStateException error in the Single, so no
                // fragment is built.
                if(res == null) {
                    throw new IllegalStateException("No miratia resource found");
                }
                return realm.copyFromRealm(res);
            }
        }).flatMap((miratiaResource) -> Single.fromCallable(() -> CitationListDialogFragment.newInstance(miratiaResource)));
    }

    /**
     * Performs the same lookup as getCitationListDialog(Resource); text, startCfi and startPage
     * pass to the dialog unchanged.
     */
    @Override
    public Single<DialogFragment> getCitationDialog(Resource resource, String text, String startCfi, int startPage) {
        return Single.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                MiratiaResource res = realm.where(MiratiaResource.class).equalTo("resource.id", resource.getId()).findFirst();
                if(res == null) {
                    throw new IllegalStateException("No miratia resource found");
                }
                return realm.copyFromRealm(res);
            }
        }).flatMap(miratiaResource -> Single.fromCallable(() -> CitationDialogFragment.newInstance(miratiaResource, text, startCfi, startPage)));
    }

    @Override
    public Observable<Pair<List<Citation>, OrderedCollectionChangeSet>> getAll(Query<Citation> query) {
        // The Realm opened here stays open past this callback and is closed only on disposal.
        return Observable.create(emitter -> {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<Citation> results = query.execute(realm.where(Citation.class)).findAll();
            OrderedRealmCollectionChangeListener<RealmResults<Citation>> listener = (items, changeSet) -> {
                emitter.onNext(new Pair<>(items, changeSet));
            };
            // Realm delivers change listeners only on a thread with a Looper, so this stream must
            // be subscribed on such a thread.
            results.addChangeListener(listener);
            // Disposal completes the stream, detaches the listeners and then closes the Realm.
            // Closing last keeps the results valid until no listener can fire.
            emitter.setDisposable(Disposables.fromAction(() -> {
                emitter.onComplete();
                results.removeAllChangeListeners();
                realm.close();
            }));
            // The first emission carries the current results with a null change set, so
            // subscribers must treat null as a full initial load rather than a delta.
            emitter.onNext(new Pair<>(results, null));
        });
    }
}
