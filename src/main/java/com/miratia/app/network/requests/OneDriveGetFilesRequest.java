/*
 * Names the folder to list files from; the no-argument constructor uses the value "root".
 */
package com.miratia.app.network.requests;

public class OneDriveGetFilesRequest {
    public String folder;

    public OneDriveGetFilesRequest(String folder) {
        this.folder = folder;
    }

    public OneDriveGetFilesRequest() {
        this.folder = "root";
    }
}
