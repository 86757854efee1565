/*
 * Plain holder for a CFI range inside one spine item, given by its idref and spine number.
 */
package com.adobe.rm.reader.readium;

public class ReadiumRange {
    public String idref;
    public String rangeCFI;
    public int spine;
}
