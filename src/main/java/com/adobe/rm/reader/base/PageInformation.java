/*
 * Mutable holder describing the shown page's start and end by location, page number and page name,
 * with extra idref and partial fields.
 */
package com.adobe.rm.reader.base;

public class PageInformation {
    public String startLocation;
    public String endLocation;
    public int pageStart;
    public int pageEnd;
    public String pageNameStart;
    public String pageNameEnd;
    public String idref;
    public String partialStart;
    public String partialEnd;

    /**
     * The location and name fields start non-null and the numbers start at 0, but idref,
     * partialStart and partialEnd stay null.
     */
    public PageInformation() {
        startLocation = "";
        endLocation = "";
        pageStart = 0;
        pageEnd = 0;
        pageNameStart = "";
        pageNameEnd = "";
    }

    public static PageInformation empty() {
        return new PageInformation();
    }
}
