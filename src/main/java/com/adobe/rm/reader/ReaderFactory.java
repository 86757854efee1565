/*
 * Builds a ready reader for a file as an Rx Single. The native reader is created on the SDK
 * scheduler, the UI reader object is built on the main thread, and native initialization and
 * settings run back on the SDK scheduler. The reader type returned by native creation chooses
 * between a Readium reader and a tiled image reader. The native handle is stored in readerData,
 * which later steps read. The config and listener are passed to the reader constructors, so set
 * them before subscribing.
 */
package com.adobe.rm.reader;

import android.content.Context;
import android.os.Bundle;

import com.adobe.errors.RMSDKException;
import com.adobe.reader.utils.Utils;
import com.adobe.rm.reader.base.BaseReader;
import com.adobe.rm.reader.image.HobbesTiledReader;
import com.adobe.rm.reader.image.TetraphiliaTiledReader;
import com.adobe.rm.reader.image.TiledImageReader;
import com.adobe.rm.reader.readium.ReadiumReader;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;
import com.miratia.app.analytics.AnalyticsMetadata;
import com.miratia.app.reader.ReaderConfig;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ReaderFactory {
    private static final String TYPE = "";

    private static final String HANDLER = "";
    private static final String PAGE_COUNT = "";

    private static final String NATURAL_WIDTH = "";
    private static final String NATURAL_HEIGHT = "";


    private Context context;
    private final int recordType;
    private String file;
    private ReaderConfig readerConfig;
    private BaseReader.ReaderListener readerListener;
    /**
     * Filled only by the success callback in createRMSDKReader and null before that, so both
     * initialize methods work only downstream of it.
     */
    private Bundle readerData;

    public ReaderFactory(Context context, String file) {
        this.context = context;
        this.file = file;
        // Computed once here. createImageReader uses it to choose the tiled reader class.
        recordType = Utils.getRecordType(file).getNumVal();
    }

    public ReaderFactory setReaderConfig(ReaderConfig readerConfig) {
        this.readerConfig = readerConfig;
        return this;
    }

    public ReaderFactory setReaderListener(BaseReader.ReaderListener readerListener) {
        this.readerListener = readerListener;
        return this;
    }

    /**
     * Wraps the asynchronous reader_create in a Single. The return value is a RET_CODE ordinal. On
     * success, out param 0 is the handle and out param 1 is the READER_TYPE ordinal. On failure,
     * out param 0 is the native message, and the Single fails with an RMSDKException.
     */
    private Single<Types.READER_TYPE> createRMSDKReader() {
        return Single.create(emitter -> {
            Timber.d("Create reader");
            final Types.RECORD_TYPE type = Utils.getRecordType(file);
            RMSDK_API.reader_create(file, type.getNumVal(), getAsyncResultListener -> {
                Timber.d("Reader created");

                // longVal is cast to int and used as an ordinal. A value out of range throws
                // inside the native callback.
                final Types.RET_CODE retCode =
                        Types.RET_CODE.values()[(int) getAsyncResultListener.getReturnValue().longVal];

                if (retCode.equals(Types.RET_CODE.SUCCESS)) {
                    final RMSDKWrapperCallbackParam cbParamHandle =
                            (RMSDKWrapperCallbackParam) getAsyncResultListener.getOutParams().get(0);
                    final RMSDKWrapperCallbackParam cbParamType =
                            (RMSDKWrapperCallbackParam) getAsyncResultListener.getOutParams().get(1);

                    readerData = new Bundle();
                    readerData.putLong(HANDLER, cbParamHandle.longVal);
                    readerData.putLong(HANDLER, cbParamHandle.longVal);
                    readerData.putLong(HANDLER, cbParamHandle.longVal);
                    readerData.putLong(HANDLER, cbParamHandle.longVal);
                    readerData.putLong(HANDLER, cbParamHandle.longVal);

                    emitter.onSuccess(Types.READER_TYPE.values()[(int) cbParamType.longVal]);
                } else {
                    final RMSDKWrapperCallbackParam cbParamNativeMessage =
                            (RMSDKWrapperCallbackParam) getAsyncResultListener.getOutParams().get(0);

                    Timber.e("Error creating reader object ERR_CODE:" + retCode + " Message:" + cbParamNativeMessage.getStringVal());
                    emitter.onError(new RMSDKException(retCode.toString(), cbParamNativeMessage.getStringVal()));
                }
            });
        });
    }

    /**
     * A recordType of 1 gives TetraphiliaTiledReader, and any other value gives HobbesTiledReader.
     * In create, this runs on the main thread.
     */
    private Single<TiledImageReader> createImageReader(final AnalyticsMetadata metadata) {
        return Single.fromCallable(() -> {
            if (recordType != 1)
                return new HobbesTiledReader(context, readerConfig, readerListener, metadata);
            return new TetraphiliaTiledReader(context, readerConfig, readerListener, metadata);
        });
    }

    private Single<ReadiumReader> createReadiumReaderUIComponents(final AnalyticsMetadata metadata) {
        return Single.fromCallable(() -> new ReadiumReader(context, readerConfig, readerListener, metadata));
    }

    /**
     * After loadBook emits its status, the page count is set and the reader is registered as the
     * async result listener. The status is checked only then, so a failed load still registers the
     * reader before IllegalStateException is thrown.
     */
    private Single<BaseReader> initializeReadiumReader(final ReadiumReader reader) {
        return reader.loadBook(readerData.getLong(HANDLER))
                .flatMap(status -> Single.fromCallable(() -> {
                    reader.getReaderNavigation().setPageCount((int) readerData.getLong(PAGE_COUNT));

                    RMSDK_API.reader_setAsyncResultListener(reader);

                    if (status != Types.RET_CODE.SUCCESS.getNumVal())
                        throw new IllegalStateException("Reader not created");

                    return reader;
                }));
    }

    /**
     * Passes the native handle to the reader, and only after that completes registers the reader
     * as the async result listener.
     */
    private Single<BaseReader> initializeImageReader(final TiledImageReader reader) {
        return reader.setReaderHandle(readerData.getLong(HANDLER))
                .andThen(Single.fromCallable(() -> {
                    RMSDK_API.reader_setAsyncResultListener(reader);
                    return reader;
                }));
    }

    /**
     * Trace: native creation subscribes on AdobeSchedulers, the result moves to the main thread
     * for constructing the UI reader, and observeOn moves it back to the SDK scheduler for
     * initialization. An error at any step fails the returned Single.
     */
    public Single<BaseReader> create(final AnalyticsMetadata metadata) {
        return createRMSDKReader()
                .subscribeOn(AdobeSchedulers.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(readerType -> {
                    if (readerType.equals(Types.READER_TYPE.READIUM))
                        return createReadiumReaderUIComponents(metadata)
                                .observeOn(AdobeSchedulers.scheduler())
                                .flatMap(readiumReader -> {
                                    return initializeReadiumReader(readiumReader);
                                });
                    else
                        return createImageReader(metadata)
                                .observeOn(AdobeSchedulers.scheduler())
                                .flatMap(this::initializeImageReader);
                })
                .flatMap(baseReader -> {
                    // Waits for applySettings to complete and then emits the same reader. If the
                    // settings fail, the whole Single fails.
                    return baseReader.applySettings()
                            .andThen(Single.fromCallable(() -> baseReader));
                });
    }
}
