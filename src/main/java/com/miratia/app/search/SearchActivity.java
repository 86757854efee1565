/*
 * Operations a search screen needs from its host: run a query as a stream of progress, stop it,
 * act on a chosen result, and close the search.
 */
package com.miratia.app.search;

import com.adobe.rm.search.SearchProgress;
import com.miratia.app.models.SearchItem;

import io.reactivex.Observable;

public interface SearchActivity {
    Observable<SearchProgress> search(String query);

    void stopSearch();

    void onSearchOptionSelected(SearchItem position);

    void onCloseSearch();
}
