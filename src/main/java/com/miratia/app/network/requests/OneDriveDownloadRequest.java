/*
 * Wraps a single id as the whole request body.
 */
package com.miratia.app.network.requests;

public class OneDriveDownloadRequest {
    public String id;

    public OneDriveDownloadRequest(String id) {
        this.id = id;
    }
}
