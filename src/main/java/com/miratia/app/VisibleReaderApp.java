/*
 * Abstract base application holding one static instance registered through setIntance, so code can
 * reach the resource index repository and download retry without depending on ReaderApp.
 */
package com.miratia.app;

import androidx.multidex.MultiDexApplication;

import com.miratia.app.models.ResourceIndexRepository;

public abstract class VisibleReaderApp extends MultiDexApplication {
    private static VisibleReaderApp visibleReaderApp;

    public static void setIntance(VisibleReaderApp reader) {
        visibleReaderApp = reader;
    }

    public static VisibleReaderApp getInstance() {
        return visibleReaderApp;
    }

    public abstract ResourceIndexRepository getResourceIndexRepository();

    public abstract void retryDownload();
}
