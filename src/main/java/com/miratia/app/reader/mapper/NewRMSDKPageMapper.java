/*
 * Maps between page indexes, page names and bookmarks by calling the native reader API with one
 * reader handle. Each method wraps its native call in Maybe.fromCallable and subscribes on
 * AdobeSchedulers.scheduler(), so nothing runs until subscription, the work happens on that
 * scheduler, and any thrown exception reaches the subscriber as onError. Bookmarks that start with
 * "PDF" are read directly from their second ";"-separated field. Other bookmarks are resolved to a
 * location and then to a page position. Names and bookmark strings come back through a
 * RMSDKWrapperCallbackParam that the native call fills and the lambda then reads.
 */
package com.miratia.app.reader.mapper;

import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.miratia.app.reader.mapping.Bookmark;
import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.Maybe;

public class NewRMSDKPageMapper implements PageMapper {
    /**
     * Passed to every native call; this class neither opens nor releases it.
     */
    private final long readerHandle;

    public NewRMSDKPageMapper(long readerHandle) {
        this.readerHandle = readerHandle;
    }

    @Override
    public Maybe<Integer> getCount() {
        // The count is one less than the native page count, so a 10-page reader emits 9.
        return Maybe.fromCallable(() -> RMSDK_API.reader_getPageCount(readerHandle) - 1)
                .subscribeOn(AdobeSchedulers.scheduler());
    }

    @Override
    public Maybe<String> getName(int pageIndex) {
        return Maybe.fromCallable(() -> {
            RMSDKWrapperCallbackParam cbParam = new RMSDKWrapperCallbackParam();
            RMSDK_API.reader_getPageNameByPosition(readerHandle, pageIndex, cbParam);
            return cbParam.getStringVal();
        }).subscribeOn(AdobeSchedulers.scheduler());
    }

    @Override
    public Maybe<String> getName(String bookmark) {
        return Maybe.fromCallable(() -> {
            double pageIndex;
            // A "PDF" bookmark skips the native lookup, so "PDF;12" gives position 12.0; a "PDF"
            // string with no ";" throws ArrayIndexOutOfBoundsException, which arrives as onError.
            if (bookmark != null && bookmark.startsWith("PDF")) {
                String[] parts = bookmark.split(";");
                pageIndex = Double.parseDouble(parts[1]);
            } else {
                long location = RMSDK_API.reader_getLocationByBookmark(readerHandle, bookmark);
                pageIndex = RMSDK_API.location_getPagePosition(location);
            }
            RMSDKWrapperCallbackParam cbParam = new RMSDKWrapperCallbackParam();
            RMSDK_API.reader_getPageNameByPosition(readerHandle, pageIndex, cbParam);
            return cbParam.getStringVal();
        }).subscribeOn(AdobeSchedulers.scheduler());
    }

    @Override
    public Maybe<Bookmark> getBookmark(int pageIndex) {
        return Maybe.fromCallable(() -> {
            RMSDKWrapperCallbackParam cbParam = new RMSDKWrapperCallbackParam();
            RMSDK_API.reader_getBookmarkByPosition(readerHandle, pageIndex, cbParam);
            return new Bookmark(Bookmark.COORDINATE, cbParam.getStringVal());
        }).subscribeOn(AdobeSchedulers.scheduler());
    }

    @Override
    public Maybe<Bookmark> getBookmark(String pageName) {
        return Maybe.fromCallable(() -> {
            RMSDKWrapperCallbackParam cbParam = new RMSDKWrapperCallbackParam();
            double pageIndex = RMSDK_API.reader_getPagePositionByPageName(readerHandle, pageName);
            // A position of -1 is treated as an unknown name; the exception is delivered to the
            // subscriber as onError.
            if(pageIndex == -1) {
                throw new IllegalStateException("Invalid page name");
            }
            RMSDK_API.reader_getBookmarkByPosition(readerHandle, pageIndex, cbParam);
            return new Bookmark(Bookmark.COORDINATE, cbParam.getStringVal());
        }).subscribeOn(AdobeSchedulers.scheduler());
    }

    @Override
    public Maybe<Integer> getIndex(String bookmark) {
        return Maybe.fromCallable(() -> {
            if (bookmark != null && bookmark.startsWith("PDF")) {
                String[] parts = bookmark.split(";");
                // Integer.parseInt rejects a fractional field such as "PDF;12.5" with
                // NumberFormatException, while getName(String) accepts it through
                // Double.parseDouble.
                return Integer.parseInt(parts[1]);
            } else {
                long location = RMSDK_API.reader_getLocationByBookmark(readerHandle, bookmark);
                // The cast truncates toward zero, so a position of 4.7 becomes index 4.
                return (int) RMSDK_API.location_getPagePosition(location);
            }
        }).subscribeOn(AdobeSchedulers.scheduler());
    }
}
