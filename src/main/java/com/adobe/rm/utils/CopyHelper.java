package com.adobe.rm.utils;

import android.content.Context;

/**
 * Copies selected text; the app gives its own implementation (com.miratia.app.copy.CopyHelper).
 */
public interface CopyHelper {
    void copy(Context context, int pageStart, String selectionText);
}
