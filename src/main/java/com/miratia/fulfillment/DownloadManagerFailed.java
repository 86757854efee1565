package com.miratia.fulfillment;

/**
 * DownloadManager ended the book download with STATUS_FAILED; reason is its COLUMN_REASON.
 */
public class DownloadManagerFailed extends RuntimeException {
    public DownloadManagerFailed(int reason) {
        super("Download failed, reason " + reason);
    }
}
