/*
 * Plain holder for one batch of search matches, together with the spine length and the index of
 * the spine item searched.
 */
package com.adobe.rm.reader.readium;

@SuppressWarnings({"WeakerAccess", "CanBeFinal"})
public class ReadiumPartialResult{public int spineLength, currentSpineIndex;
    public ReadiumSearchResult[] matches;}
