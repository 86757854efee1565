package com.adobe.rm.search;

import java.util.List;

/**
 * One step of a search: the matches found in it.
 */
public interface SearchProgress {
    List<RMSDKSearchItem> getSearchItems();
}
