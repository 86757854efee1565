/*
 * Pairs a bookmark string with a type tag, COORDINATE or URL, in public mutable fields.
 */
package com.miratia.app.reader.mapping;

public class Bookmark {
    public static final int COORDINATE = 0;
    public static final int URL = 1;
    public int type;
    public String bookmark;

    public Bookmark(int type, String bookmark) {
        this.type = type;
        this.bookmark = bookmark;
    }
}
