package com.miratia.app.models;

/**
 * One page read, queued as JSON in a SerializedEvent of type TYPE until AnalyticsWorker sends it
 * as a ReadingLogRequest. The id is the SerializedEvent's, set when the log is read back.
 */
public class ReadingLog implements Event {
    public static final String TYPE = "reading_log";

    private long id;
    private int bookId;
    private String bookType;
    private String ip;
    private int page;
    private long timestamp; // seconds since the epoch
    private int version;
    private int width;

    public ReadingLog() {
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
