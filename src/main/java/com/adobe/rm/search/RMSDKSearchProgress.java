package com.adobe.rm.search;

import java.util.List;

/**
 * Search step filled by the readers: progress in percent and the matches (RMSDKSearchItem).
 */
public class RMSDKSearchProgress implements SearchProgress {
    public int progress;
    public List searchItems;

    @Override
    public List<RMSDKSearchItem> getSearchItems() {
        return searchItems;
    }
}
