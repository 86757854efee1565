package com.adobe.rm.reader.readium;

/**
 * Spine item size data as returned by the native reader.
 */
public class SpineItemSize {
    public String href;
    public int length;
    public String mimeType;
    /**
     * ReadiumPageMapper sums these counts to get the book's page total.
     */
    public int pageCount;
}
