/*
 * Contract for a note, highlight or bookmark. Its position is a start/end bookmark string pair
 * that can be checked against a CFI range. It also carries a page, a modification time, an
 * excerpt, a note type, note text and a colour that can be changed. The constants give type names
 * and field keys.
 */
package com.miratia.app.models;

import com.miratia.app.cfi.CFI;

public interface Annotation {
    String NOTE = "notes";
    String HIGHLIGHT = "highlight";
    String BOOKMARK = "bookmarks";

    String ID = "id";
    String PAGE = "page";
    String TYPE = "noteType";
    String TIME = "time";

    String getId();

    String getStartBookmark();

    String getEndBookmark();

    boolean sameStartEnd();

    boolean isWithinBounds(CFI start, CFI end);

    boolean isWithinBounds(CFI start, CFI end, boolean allowEdges);

    int getPage();

    long getDateModified();

    String getExcerpt();

    String getNoteType();

    String getNote();

    String getColour();

    void setColour(String newColour);
}
