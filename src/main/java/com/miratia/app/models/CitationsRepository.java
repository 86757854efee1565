/*
 * Contract for citation operations. It returns dialogs for a citation list, either general or for
 * one resource, and for one resource's citation in a given style and export field. It also offers
 * a change-tracked stream of stored citations and an enabled flag.
 */
package com.miratia.app.models;

import android.util.Pair;

import androidx.fragment.app.DialogFragment;

import com.miratia.app.models.queries.Query;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.realm.OrderedCollectionChangeSet;

import java.util.List;

/**
 * Handle all book citation operations
 */
public interface CitationsRepository {
    Single<DialogFragment> getCitationListDialog();

    Single<DialogFragment> getCitationListDialog(Resource resource);

    Single<DialogFragment> getCitationDialog(Resource resource, String citationStyle, String exportField, int maxWidth);

    Observable<Pair<List<Citation>, OrderedCollectionChangeSet>> getAll(Query<Citation> query);

    boolean enabled();
}
