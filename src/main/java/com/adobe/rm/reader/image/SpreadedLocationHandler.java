/*
 * Maps adapter positions onto the reader's pages when the page count is not known in advance. The
 * first bookmark is placed at position Integer.MAX_VALUE/2 so the list can scroll both ways. Each
 * getLocation call runs on the RMSDK scheduler, reopens the last known bookmark and steps page by
 * page to the requested position. When the reader reports its beginning or end, the worker thread
 * shrinks the bounds, and a posted main-thread task updates count and shownShift and tells the
 * listener which items were removed; getLocation reconciles the two shifts for positions requested
 * in between.
 */
package com.adobe.rm.reader.image;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.miratia.app.reader.image.LocationHandler;

import io.reactivex.Single;

public class SpreadedLocationHandler implements LocationHandler {

    private String startBookmark;

    private long readerHandle;
    /**
     * Position of startBookmark's page, from which page stepping starts.
     */
    private int currentPosition;
    /**
     * Valid positions run from lowerBound up to, but not including, upperBound.
     */
    private int lowerBound;
    private int upperBound;
    // Positions dropped before the first page so far.
    private int shift;
    // The count and shift as the adapter has been told of them; changed on the main thread only.
    private int count = Integer.MAX_VALUE;
    private int shownShift;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BoundChangeListener boundChangeListener;

    SpreadedLocationHandler(long readerHandle) {
        this(readerHandle, null);
    }

    SpreadedLocationHandler(long readerHandle, String bookmark) {
        this.startBookmark = bookmark;
        this.readerHandle = readerHandle;
        currentPosition = Integer.MAX_VALUE/2;
        lowerBound = 0;
        upperBound = Integer.MAX_VALUE;
    }

    @Override
    public Single<Pair<String,String>> getLocation(int page) {
        // A page asked for before the first page was found is shifted as the adapter's positions
        // were meanwhile; one asked for past the last page is held at the last.
        int askedShift = shownShift;
        return Single.fromCallable(() -> {
            // shift - askedShift counts the front positions dropped since the caller chose page:
            // once the beginning is found at 1073741820, shift is 1073741820, and a request for
            // 1073741821 made while shownShift was still 0 resolves to position 1.
            int position = Math.min(page - (shift - askedShift), upperBound - 1);
            RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();


            // Reopening the stored screen beginning puts the reader at currentPosition before
            // stepping; with no bookmark, stepping starts from wherever the reader stands.
            if(!TextUtils.isEmpty(startBookmark)) {
                RMSDK_API.reader_navigateToBookmark(readerHandle, startBookmark);
            }

            // A positive diff steps forward and a negative one steps back, one native page turn
            // per position.
            int diff = position - currentPosition;

            if(diff > 0) {
                for(int i = 0; i < diff; i++) {
                    RMSDK_API.reader_nextPage(readerHandle);
                }
            } else {
                for(int i = 0; i > diff; i--) {
                    RMSDK_API.reader_prevPage(readerHandle);
                }
            }

            // The same holder is reused for the end bookmark, so the beginning string is copied
            // out first.
            RMSDK_API.location_getBookmark(RMSDK_API.reader_getScreenBeginning(readerHandle), param);

            startBookmark = param.getStringVal();

            currentPosition = position;

            RMSDK_API.location_getBookmark(RMSDK_API.reader_getScreenEnd(readerHandle), param);


            // The beginning check runs first because setLowerBound renumbers currentPosition,
            // which the end check then passes to setUpperBound.
            if(RMSDK_API.reader_isAtBeginning(readerHandle) == 1) {
                setLowerBound(currentPosition);
            }

            if(RMSDK_API.reader_isAtEnd(readerHandle) == 1) {
                setUpperBound(currentPosition);
            }

            return new Pair<>(startBookmark, param.getStringVal());

        }).subscribeOn(AdobeSchedulers.scheduler());
    }

    @Override
    public void changeLocation(String bookmark) {
        RMSDK_API.reader_navigateToBookmark(readerHandle, bookmark);
    }

    private void setUpperBound(int position) {
        // The bound is one past the last page.
        if(position + 1 != upperBound) {
            // Finding the end at 1073741830 while upperBound is still MAX_VALUE gives diff
            // 1073741816 and a new upperBound of 1073741831; the posted task cuts count by the
            // same amount and removes that many items starting at the new bound.
            int diff = upperBound - position - 1;
            upperBound = position + 1;
            currentPosition = position;
            int index = upperBound;
            // The listener is called without a null check, so it must be set before either end can
            // be reached.
            mainHandler.post(() -> {
                count -= diff;
                boundChangeListener.onItemsRemoved(index, diff);
            });
        }
    }

    private void setLowerBound(int position) {
        if(position != lowerBound) {
            // Renumbers so the first page becomes 0: upperBound, currentPosition and shift all
            // move by the number of positions dropped, and lowerBound returns to 0, so a later
            // beginning hit at 0 changes nothing.
            int diff = position - lowerBound;
            lowerBound = 0;
            upperBound -= diff;
            currentPosition -= diff;
            shift += diff;
            mainHandler.post(() -> {
                count -= diff;
                shownShift += diff;
                boundChangeListener.onItemsRemoved(0, diff);
            });
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Read by the adapter as its item count; it starts at Integer.MAX_VALUE and shrinks only in
     * the posted tasks.
     */
    public int getCount() {
        return count;
    }

    public void setBoundChangeListener(BoundChangeListener boundChangeListener) {
        this.boundChangeListener = boundChangeListener;
    }

    /**
     * Restarts navigation from a new bookmark at the middle position, with unbounded range and
     * count.
     */
    public void setBookmark(String bookmark) {
        this.startBookmark = bookmark;
        this.currentPosition = Integer.MAX_VALUE/2;
        this.lowerBound = 0;
        this.upperBound = Integer.MAX_VALUE;
        this.count = Integer.MAX_VALUE;
    }

    interface BoundChangeListener {
        void onItemsRemoved(int index, int count);
    }
}
