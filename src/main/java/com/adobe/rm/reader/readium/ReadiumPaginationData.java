/*
 * Plain holder for the web reader's pagination state: start and end CFIs (full and partial), the
 * visible start location, the spine idref and the first and last synthetic page numbers.
 */
package com.adobe.rm.reader.readium;

public class ReadiumPaginationData {
    public String endCfi;
    public String endPartialCfi;
    public String startPartialCfi;
    public String startCfi;
    public String currentVisibleStartLocation;
    public String idref;
    public int currentFirstSynthPage;
    public int currentLastSynthPage;

}
