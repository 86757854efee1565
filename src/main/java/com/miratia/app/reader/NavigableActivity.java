/*
 * Declares how a reader screen can be told to jump: to a page number, to a navigation node, or to
 * a bookmark given as a location string.
 */
package com.miratia.app.reader;

import com.adobe.rm.navigation.NavigationItemNode;

public interface NavigableActivity {
    void gotoPage(float page);
    void openNavigationItemNode(NavigationItemNode navigationItemNode);
    void gotoBookmark(String cfi);
}
