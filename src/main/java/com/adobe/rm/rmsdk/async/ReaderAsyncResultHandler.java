package com.adobe.rm.rmsdk.async;

/**
 * Receives the asynchronous results of an open reader (selected words, selection boxes).
 */
public interface ReaderAsyncResultHandler {
    void handleAsyncResult(ReaderAsyncResult readerAsyncResult);
}
