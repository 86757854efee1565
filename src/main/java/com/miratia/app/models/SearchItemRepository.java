/*
 * A BehaviorSubject holds the current search item, so each new subscriber first receives the
 * latest one. clearSearch publishes a SearchItemNull instead of completing, so subscribers keep
 * receiving later items.
 */
package com.miratia.app.models;

import com.miratia.app.reader.image.SearchItemNull;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

public class SearchItemRepository{

	Subject<SearchItem> searchItemSubject = BehaviorSubject.create();

	public void setSearchItem(SearchItem searchItem) {
		searchItemSubject.onNext(searchItem);
	}

	public Observable<SearchItem> getSearchItem() {
		return searchItemSubject;
	}

	public void clearSearch() {
		searchItemSubject.onNext(new SearchItemNull());
	}
}
