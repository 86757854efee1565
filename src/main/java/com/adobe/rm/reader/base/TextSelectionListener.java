/*
 * Callback that receives a selection action code and its text range.
 */
package com.adobe.rm.reader.base;

import com.miratia.app.models.TextRange;

public interface TextSelectionListener {
    void onAction(int action, TextRange textRange);
}
