package com.adobe.rm.search;

import com.miratia.app.models.SearchItem;

/**
 * One match, filled by the readers: the text around it, the match offset and length in that
 * text, its bookmarks, the page name and the search term.
 */
public class RMSDKSearchItem implements SearchItem {
    public String context;
    public String startBookmark;
    public String endBookmark;
    public String name;
    public String term;
    public int index;
    public int length;
    public int total;

    // A match keeps no page index or progress of its own; its page is given by name.
    @Override
    public int getPage() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public int getMatchIndex() {
        return index;
    }

    @Override
    public int getMatchLength() {
        return length;
    }

    @Override
    public String getContext() {
        return context;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getStartBookmark() {
        return startBookmark;
    }

    @Override
    public String getEndBookmark() {
        return endBookmark;
    }

    @Override
    public String getTerm() {
        return term;
    }
}
