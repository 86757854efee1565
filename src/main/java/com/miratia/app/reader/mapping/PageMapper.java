/*
 * Contract for converting between page indexes, names and bookmarks, each answer delivered lazily
 * as a Maybe that may be empty or fail.
 */
package com.miratia.app.reader.mapping;

import io.reactivex.Maybe;

public interface PageMapper {
    Maybe<Integer> getCount();

    Maybe<String> getName(int pageIndex);

    Maybe<String> getName(String bookmark);
    Maybe<Bookmark> getBookmark(int pageIndex);
    Maybe<Bookmark> getBookmark(String pageName);

    Maybe<Integer> getIndex(String bookmark);
}
