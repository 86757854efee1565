/*
 * Holds the keys that DisplayOptionsViewModel looks for in the reader's display-option collection
 * to decide which control groups the options dialog shows.
 */
package com.miratia.app.reader;

public class DisplayOptions {
    public static final String ZOOM = "zoom";
    public static final String FONT_SIZE = "font_size";
    public static final String FONT_FAMILY = "font_family";
    public static final String SCROLL_TYPE = "scoll";
    public static final String PAGE_LAYOUT = "page_layout";
    public static final String TONE = "tone";
}
