/*
 * Lets the styling dialog get a StyleProvider from the activity hosting it.
 */
package com.miratia.app.style;

import com.miratia.app.reader.styling.StyleProvider;

public interface StylingActivity {
    StyleProvider getStyleProvider();
}
