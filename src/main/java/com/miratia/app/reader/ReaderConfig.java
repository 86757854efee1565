/*
 * Plain mutable holder for reader state: preference key names, the chosen font size and theme as
 * indices into their option lists, the last read position, and screen orientation.
 */
package com.miratia.app.reader;

import com.miratia.app.reader.styling.ListStyleProperty;

import java.util.List;

public class ReaderConfig {

    public static final String ORIENTATION_PREF = "orientation";
    public static final String THEME_MODE_PREF = "themeMode";
    public static final String FONT_SIZE_PREF = "fontSize";
    /**
     * Index into sizes; nothing here keeps it within that array's bounds.
     */
    public int sizeIndex;
    public String[] sizes;

    public String lastIdRef;
    public double lastReadPage;
    public String lastReadLocation;

    public int themeIndex;
    public List<ListStyleProperty.ListOption> themes;
    public String tone;

    public int screenOrientation;
}
