/*
 * Implements every PageMapper lookup without schedulers or native calls, so each returned Maybe
 * completes on the subscribing thread at subscription.
 */
package com.miratia.app.reader.mapping;

import io.reactivex.Maybe;

/*
* Page mapper without any page mapping: every lookup completes empty.
* */
public class DummyPageMapper implements PageMapper {
    @Override
    public Maybe<Integer> getCount() {
        // No count is emitted at all, which callers see differently from a count of zero.
        return Maybe.empty();
    }

    @Override
    public Maybe<String> getName(int pageIndex) {
        return Maybe.empty();
    }

    @Override
    public Maybe<String> getName(String bookmark) {
        return Maybe.empty();
    }

    @Override
    public Maybe<Bookmark> getBookmark(int pageIndex) {
        return Maybe.empty();
    }

    @Override
    public Maybe<Bookmark> getBookmark(String pageName) {
        return Maybe.empty();
    }

    @Override
    public Maybe<Integer> getIndex(String bookmark) {
        return Maybe.empty();
    }
}
