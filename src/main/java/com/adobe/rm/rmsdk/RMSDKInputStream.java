/*
 * Reads one file from an opened package through the native stream API. Each native call runs on
 * the Adobe scheduler thread while the caller blocks until it finishes. The constructor opens the
 * file and caches its length and content type. read fills the caller's buffer, and close releases
 * the native stream. A handle of 0 means the file was not found: reads then return -1 and close
 * does nothing.
 */
package com.adobe.rm.rmsdk;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;

import java.io.InputStream;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class RMSDKInputStream extends InputStream {
    private long handler;
    private int size;
    private String contentType;
    private String file;

    public RMSDKInputStream(final long reader, final String file) {
        this.file = file;
        handler = Single.fromCallable(	new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return RMSDK_API.reader_openPackageFile(reader, file);
            }
        }).subscribeOn(AdobeSchedulers.scheduler())
                .blockingGet();
        // Length and content type are fetched only for an opened stream. Otherwise size stays 0
        // and contentType stays null.
        if (handler != 0) {
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    contentType = RMSDK_API.stream_getContentType(handler);
                    size = RMSDK_API.stream_fileLength(handler);
                }
            }).subscribeOn(AdobeSchedulers.scheduler())
                    .blockingAwait();

            Timber.d("Opened resource %s size %d content type %s",
                    file,
                    size,
                    contentType);
        } else
            Timber.d("Resource %s not found",
                    file);
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public int read() {
        return 0;
    }

    @Override
    public int read(final byte[] buffer) {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) {
        if (handler == 0)
            return -1;
        // Returns whatever count stream_readBytes reports for the slice starting at offset, at
        // most length bytes.
        return Single.fromCallable(	new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return RMSDK_API.stream_readBytes(handler, buffer, offset, length);
            }
        }).subscribeOn(AdobeSchedulers.scheduler())
                .blockingGet();
    }

    @Override
    public int available() {
        // Reports the whole file length cached at open, not the bytes still unread.
        return size;
    }

    @Override
    public void close() {
        if (handler != 0) {
            Timber.d("Closing resource %s", file);
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    RMSDK_API.stream_close(handler);
                }
            }).subscribeOn(AdobeSchedulers.scheduler())
                    .blockingAwait();
            // Zeroing the handle makes a second close a no-op and makes later reads return -1.
            handler = 0;
        }
    }
};
