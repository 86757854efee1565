/*
 * Plain holder for one search match: the spine idref, short and full start and end CFIs, a context
 * string, and an index and length.
 */
package com.adobe.rm.reader.readium;

public class ReadiumSearchResult {
    public String idref;
    public String startCFI;
    public String endCFI;
    public String context;
    public int index;
    public int length;
    public String startFullCfi;
    public String endFullCfi;
}
