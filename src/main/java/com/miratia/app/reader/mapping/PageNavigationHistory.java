/*
 * Keeps one step of back-navigation: the current page and the page before it. Each push replaces
 * the current page, and the old current page moves into the previous slot only when the page name
 * actually changes.
 */
package com.miratia.app.reader.mapping;

import android.text.TextUtils;

public class PageNavigationHistory {
    //A simple page navigation structure storing the current and previous page we are in on the book
    private String currentName;
    private String currentLocation;

    private String previousName;
    private Bookmark previousLocation;

    public PageNavigationHistory() {
    }

    /**
     * The first push only sets current; a name equal ignoring case is dropped, so
     * pushPage("a","Ch1") then pushPage("b","ch1") keeps location "a", and a later
     * pushPage("c","Ch2") moves Ch1 and "a" into previous.
     */
    public void pushPage(String location, String name) {
        if (TextUtils.isEmpty(currentName)) {
            this.currentName = name;
            this.currentLocation = location;
        } else if (!currentName.equalsIgnoreCase(name)) {
            this.previousName = currentName;
            // The previous location is stored wrapped as a COORDINATE Bookmark, while the current
            // one stays a plain string.
            this.previousLocation = new Bookmark(Bookmark.COORDINATE, currentLocation);
            this.currentName = name;
            this.currentLocation = location;
        }
    }

    public String getPreviousName() {
        return previousName;
    }

    public Bookmark getPreviousLocation() {
        return previousLocation;
    }
}
