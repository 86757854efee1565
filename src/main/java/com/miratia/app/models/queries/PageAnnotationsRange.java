/*
 * Exposes a page number, start and end CFI locations, and an inclusive flag.
 */
package com.miratia.app.models.queries;

import com.miratia.app.cfi.CFI;

public interface PageAnnotationsRange {

    CFI getStartLocation();
    CFI getEndLocation();
    Integer getPage();
    boolean isInclusive();

}
