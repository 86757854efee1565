/*
 * Immutable page change record: a page number with the start and end strings taken from a pair.
 */
package com.adobe.rm.reader.readium;

import android.util.Pair;

public class PageChangeInfo {
    public final int page;
    public final String start;
    public final String end;

    /**
     * The pair must not be null, because its first and second values are read directly.
     */
    PageChangeInfo(int page, Pair<String, String> rangePair){
        this.page = page;
        this.start = rangePair.first;
        this.end = rangePair.second;
    }
}
