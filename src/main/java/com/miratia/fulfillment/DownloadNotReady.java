package com.miratia.fulfillment;

/**
 * The book file is still downloading (or its download was just started); try again later.
 */
public class DownloadNotReady extends RuntimeException {
    public DownloadNotReady() {
        super("Download not ready");
    }
}
