/*
 * Declares the OneDrive operations as RxJava types: login, checking and dropping authorisation,
 * page creation, file listing and download-URL lookup. Single results carry a parsed response or a
 * string, while Completable ones report only success or failure.
 */
package com.miratia.app.network;

import com.miratia.app.network.requests.OneDriveCreatePageRequest;
import com.miratia.app.network.requests.OneDriveDownloadRequest;
import com.miratia.app.network.requests.OneDriveGetFilesRequest;
import com.miratia.app.network.responses.OneDriveCheckAuthResponse;
import com.miratia.app.network.responses.OneDriveFilesResponse;
import com.miratia.app.network.responses.OneDriveLoginResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface OneDriveAPI {
    // OneDrive
    Single<OneDriveLoginResponse> login();

    Single<OneDriveCheckAuthResponse> checkauth();

    Completable dropauth();

    Completable createMiratiaPage(OneDriveCreatePageRequest publishRequest);

    Single<OneDriveFilesResponse> getFiles(OneDriveGetFilesRequest getFilesRequest);

    /**
     * Emits the server's reply as a raw string.
     */
    Single<String> getDownloadURL(OneDriveDownloadRequest downloadRequest);
}
