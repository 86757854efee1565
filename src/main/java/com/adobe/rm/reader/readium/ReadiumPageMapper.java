/*
 * Page mapper backed by the web view. Its total count comes from native spine sizes, and
 * location-based lookups of names, bookmarks and indexes are delegated to RMSDKWebView. The
 * index-based lookups are not supported and return empty.
 */
package com.adobe.rm.reader.readium;

import com.miratia.app.reader.mapping.Bookmark;
import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.Maybe;

import java.util.List;

public class ReadiumPageMapper implements PageMapper {
    private final RMSDKWebView rmsdkWebView;
    /**
     * Sum of pageCount over all spine items, fixed at construction.
     */
    private int count = 0;

    public ReadiumPageMapper(List<SpineItemSize> spineItemSizes,
                             RMSDKWebView rmsdkWebView) {
        this.rmsdkWebView = rmsdkWebView;
        for (SpineItemSize sizes: spineItemSizes){
            count += sizes.pageCount;
        }
    }

    @Override public Maybe<Integer> getCount() {
        // Reports the sum minus one. For example, spine items of 3 and 4 pages give a count of 7,
        // so 6 is returned.
        return Maybe.just(count - 1);
    }

    @Override public Maybe<String> getName(int index) {
        // Names cannot be looked up by index; this always completes empty. getBookmark(int)
        // behaves the same way.
        return Maybe.empty();
    }

    @Override public Maybe<String> getName(String location) {
        // A null location short-circuits to empty before the web view is asked.
        if (location == null) {
            return Maybe.empty();
        }

        return rmsdkWebView.getPageName(location);
    }

    @Override public Maybe<Bookmark> getBookmark(int index) {
        return Maybe.empty();
    }

    @Override public Maybe<Bookmark> getBookmark(String location) {
        return rmsdkWebView.getBookmark(location);
    }

    @Override public Maybe<Integer> getIndex(String location) {
        if (location == null) {
            return Maybe.empty();
        }

        return rmsdkWebView.getPage(location);
    }
}
