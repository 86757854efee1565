/*
 * Copies one ReadingLog into public fields at construction, so later changes to the log do not
 * reach this request. The book id is an int here, whereas the annotation model uses strings.
 */
package com.miratia.app.network.requests;

import com.miratia.app.models.ReadingLog;

/**
 * Model for reading logs
 */
@SuppressWarnings("WeakerAccess")
public class ReadingLogRequest {
    public String bookType;
    public int book;
    public int version;
    public int page;
    public int width;
    public String ip;
    /**
     * Copied as a long with no conversion.
     */
    public long timestamp;

    public ReadingLogRequest(ReadingLog log) {
        this.bookType = log.getBookType();
        this.book = log.getBookId();
        this.version = log.getVersion();
        this.page = log.getPage();
        this.width = log.getWidth();
        this.ip = log.getIp();
        this.timestamp = log.getTimestamp();
    }
}
