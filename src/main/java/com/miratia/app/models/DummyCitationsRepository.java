/*
 * Inert CitationsRepository that reports itself disabled and supplies no data.
 */
package com.miratia.app.models;

import android.util.Pair;

import androidx.fragment.app.DialogFragment;

import com.miratia.app.models.queries.Query;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.realm.OrderedCollectionChangeSet;

import java.util.List;

public class DummyCitationsRepository implements CitationsRepository {
    @Override
    public Single<DialogFragment> getCitationListDialog() {
        // Single.never neither emits nor errors, so a subscriber waiting for a dialog waits
        // indefinitely; all three dialog methods behave this way.
        return Single.never();
    }

    @Override
    public Single<DialogFragment> getCitationListDialog(Resource resource) {
        return Single.never();
    }

    @Override
    public Single<DialogFragment> getCitationDialog(Resource resource, String citationStyle, String exportField, int maxWidth) {
        return Single.never();
    }

    @Override
    public Observable<Pair<List<Citation>, OrderedCollectionChangeSet>> getAll(Query<Citation> query) {
        // Completes immediately without emitting any citation list.
        return Observable.empty();
    }

    @Override
    public boolean enabled() {
        return false;
    }
}
