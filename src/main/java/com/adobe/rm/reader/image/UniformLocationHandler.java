/*
 * Maps page positions to pairs of start and end bookmarks through the SDK reader, caching the 100
 * most recent pairs. A cache miss navigates the reader to the position and reads the bookmarks at
 * the beginning and end of the screen, so every uncached lookup moves the reader's current page.
 */
package com.adobe.rm.reader.image;

import android.util.LruCache;
import android.util.Pair;

import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.miratia.app.reader.image.LocationHandler;

import io.reactivex.Single;

public class UniformLocationHandler implements LocationHandler {

    private final long readerHandle;
    private LruCache<Integer, Pair<String, String>> locationCache;
    private String startBookmark;

    public UniformLocationHandler(long readerHandle) {
        this.readerHandle = readerHandle;
        locationCache = new LruCache<>(100);
    }

    @Override
    public Single<Pair<String, String>> getLocation(int position) {

        Pair<String, String> location = locationCache.get(position);
        // Cache hits return at once, without going through the SDK scheduler.
        if(location != null)
            return Single.just(location);

        return Single.fromCallable(() -> {
            // Runs on the SDK scheduler. Navigating here changes the reader's current page as a
            // side effect.
            RMSDK_API.reader_navigateToPagePosition(readerHandle, position, 0);
            long nodeLocationHandler = RMSDK_API.reader_getScreenBeginning(readerHandle);

            long nextNodeLocationHandler = RMSDK_API.reader_getScreenEnd(readerHandle);
            RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
            RMSDKWrapperCallbackParam param2 = new RMSDKWrapperCallbackParam();

            RMSDK_API.location_getBookmark(nodeLocationHandler, param);
            RMSDK_API.location_getBookmark(nextNodeLocationHandler, param2);

            startBookmark = param.getStringVal();

            Pair<String, String> locationPair = new Pair<>(param.getStringVal(), param2.getStringVal());
            locationCache.put(position, locationPair);
            return locationPair;
        })
                .subscribeOn(AdobeSchedulers.scheduler());

    }


    @Override
    public void changeLocation(String bookmark) {
        // Runs on the caller's thread, unlike getLocation, and does not touch the cache.
        RMSDK_API.reader_navigateToBookmark(readerHandle, bookmark);
    }

}
