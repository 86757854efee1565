/*
 * Search item with null strings and zero numbers; its null start bookmark makes
 * SearchHelper.setSearchItem clear the highlight.
 */
package com.miratia.app.reader.image;

import com.miratia.app.models.SearchItem;

/**
 * Empty search item. Produce invisible search box
 */
public class SearchItemNull implements SearchItem {
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getTerm() {
        return null;
    }

    @Override
    public String getStartBookmark() {
        return null;
    }

    @Override
    public String getEndBookmark() {
        return null;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public int getPage() {
        return 0;
    }

    @Override
    public String getContext() {
        return null;
    }

    @Override
    public int getMatchIndex() {
        return 0;
    }

    @Override
    public int getMatchLength() {
        return 0;
    }
}
