/*
 * Plain accessors over Realm-managed fields, plus getMetadata, which flattens the descriptive
 * fields into strings. keywords and order have no accessor in this class, and several others, such
 * as lastAccess, year, publisher, price and queuedDate, have only a setter.
 */
package com.miratia.app.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Realm model of one book in the library, of either type: "miratia" (linked from a
 * MiratiaResource) or "sideloaded" (linked from a SideloadedResource). The fields follow the
 * schema MiratiaRealmMigration builds; queries name them as strings.
 */
public class Resource extends RealmObject {
    /**
     * Primary key, a random UUID.
     */
    @PrimaryKey
    private String id;
    private String type;
    private long lastAccess; // epoch milliseconds
    private String file;
    /**
     * LibraryActivity compares this with the literals "downloaded", "pending" and "error", so
     * renaming a value changes what a tap on the shelf does.
     */
    private String downloadStatus; // pending, queued, downloading, downloaded or error
    /**
     * Boxed, so it can be null, unlike the primitive fields.
     */
    private Long queuedDate;
    private String keywords;
    private String error;
    private String isbn;
    private String title;
    private String subtitle;
    private String creator;
    private String description;
    private String year;
    private String publisher;
    private String format;
    private String encryption;
    private String price;
    private String currency;
    /**
     * Boxed, so it may be null, which getMetadata shows as "null". As an Integer it holds at most
     * 2,147,483,647 bytes.
     */
    private Integer fileSizeBytes;
    private String cover;
    private String lastLocation;
    private double lastPage; // percentage of the book read
    private String formatVersionDescription;
    private String bookExpiry;
    private float progress;
    private boolean needsFulfillment;
    /**
     * Boxed like queuedDate, so it can be null.
     */
    private Long downloadId;
    private int order;
    private String lastIdRef;

    /**
     * Realm needs a public no-argument constructor to build managed instances.
     */
    public Resource() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only a setter here; the shelf query sorts by this field under its name "lastAccess".
     */
    public void setLastAccess(long lastAccess) {
        this.lastAccess = lastAccess;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setQueuedDate(Long queuedDate) {
        this.queuedDate = queuedDate;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getFileSizeBytes() {
        return fileSizeBytes;
    }

    public void setFileSizeBytes(Integer fileSizeBytes) {
        this.fileSizeBytes = fileSizeBytes;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(String lastLocation) {
        this.lastLocation = lastLocation;
    }

    public double getLastPage() {
        return lastPage;
    }

    public void setLastPage(double lastPage) {
        this.lastPage = lastPage;
    }

    public String getFormatVersionDescription() {
        return formatVersionDescription;
    }

    public void setFormatVersionDescription(String formatVersionDescription) {
        this.formatVersionDescription = formatVersionDescription;
    }

    public String getBookExpiry() {
        return bookExpiry;
    }

    public void setBookExpiry(String bookExpiry) {
        this.bookExpiry = bookExpiry;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isNeedsFulfillment() {
        return needsFulfillment;
    }

    public void setNeedsFulfillment(boolean needsFulfillment) {
        this.needsFulfillment = needsFulfillment;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public String getLastIdRef() {
        return lastIdRef;
    }

    public void setLastIdRef(String lastIdRef) {
        this.lastIdRef = lastIdRef;
    }

    /**
     * The book's details by name, in display order, each as text: a missing value reads "null".
     * The map is new on each call, so callers may remove entries.
     */
    public Map<String, String> getMetadata() {
        // LinkedHashMap keeps insertion order, which is the order the entries are put below.
        Map<String, String> metadata = new LinkedHashMap<>();
        // String.valueOf on a null reference yields "null", so each key is present even when its
        // field is unset.
        metadata.put("isbn", String.valueOf(isbn));
        metadata.put("title", String.valueOf(title));
        metadata.put("subtitle", String.valueOf(subtitle));
        metadata.put("creator", String.valueOf(creator));
        metadata.put("description", String.valueOf(description));
        metadata.put("year", String.valueOf(year));
        metadata.put("publisher", String.valueOf(publisher));
        metadata.put("format", String.valueOf(format));
        metadata.put("encryption", String.valueOf(encryption));
        metadata.put("price", String.valueOf(price));
        metadata.put("currency", String.valueOf(currency));
        // For example, a size of 1048576 becomes "1048576", and null becomes "null".
        metadata.put("fileSizeBytes", String.valueOf(fileSizeBytes));
        // A primitive long, so it never reads "null"; a value never set reads "0".
        metadata.put("lastAccess", String.valueOf(lastAccess));
        metadata.put("bookExpiry", String.valueOf(bookExpiry));
        return metadata;
    }
}
