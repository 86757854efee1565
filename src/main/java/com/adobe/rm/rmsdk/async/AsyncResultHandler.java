package com.adobe.rm.rmsdk.async;

/**
 * Called by the native side when an asynchronous call such as reader_create has finished.
 */
public interface AsyncResultHandler {
    void handleAsyncResult(ReaderAsyncResult result);
}
