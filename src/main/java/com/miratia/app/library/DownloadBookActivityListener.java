package com.miratia.app.library;

import com.miratia.app.models.Resource;

public interface DownloadBookActivityListener {
    /**
     * Called when we need to download a resource
     */
    void downloadBook(Resource book);

    /**
     * Called by DownloadBookDialogFragment with a resource ready to fetch, once it is looked up or
     * added.
     */
    void startResourceDownload(Resource book);

    void openBook(Resource book);
}
