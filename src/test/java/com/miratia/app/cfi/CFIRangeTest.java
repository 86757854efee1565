/*
 * Builds a CFIRange from a start CFI in the epubcfi wrapper and a bare end CFI, checks its string
 * form and the order of two CFIs, and reads the app name from resources.
 */
package com.miratia.app.cfi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.solvavia.miratia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CFIRangeTest {

    @Test
    public void rangeKeepsCommonStepsAsBase() {
        CFIRange range = new CFIRange(new CFI("#epubcfi(/6/4!/4/2:10)"), new CFI("/6/4!/4/8:3"));
        // Both share /6/4!/4, which becomes the base; the remaining steps of each, /2:10 and /8:3,
        // follow after commas.
        assertEquals("/6/4!/4,/2:10,/8:3", range.toString());
        // Under the same parent, step 2 comes before step 8, so the first compares lower.
        assertTrue(new CFI("/6/4!/4/2").compareTo(new CFI("/6/4!/4/8")) < 0);
        assertEquals("Miratia", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
