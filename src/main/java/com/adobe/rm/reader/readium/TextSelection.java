/*
 * Plain holder for a text selection: the selected text, its boxes as float arrays, start and end
 * positions, idref, range, CFI and page.
 */
package com.adobe.rm.reader.readium;

@SuppressWarnings("unused")
public class TextSelection {
    public String text;
    public float[][] boxes;
    public String start;
    public String end;
    public String idref;
    public String range;
    public String cfi;
    public int page;
}
