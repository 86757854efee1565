/*
 * Plain holder for one page of a spine item: its href, page number, starting character and
 * character length.
 */
package com.adobe.rm.reader.readium;

public class SpineItemPage {
    public String href;
    public int page;
    public int startChar;
    public int length;

    public SpineItemPage(String href, int page, int startChar, int length){
        this.href = href;
        this.page = page;
        this.startChar = startChar;
        this.length = length;
    }
}
