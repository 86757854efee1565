/*
 * Carries out the OneDriveAPI calls over HTTP with Rx2AndroidNetworking, building each request
 * from the ApiHeader it was given. Every request adds the general headers and the credential query
 * parameters, and every call except login also adds the OneDrive credential headers. Login maps a
 * plain-text reply onto an enum, checkauth and getFiles parse JSON into response classes, and the
 * two POST calls ignore the reply body.
 */
package com.miratia.app.network;

import com.miratia.app.network.requests.OneDriveCreatePageRequest;
import com.miratia.app.network.requests.OneDriveDownloadRequest;
import com.miratia.app.network.requests.OneDriveGetFilesRequest;
import com.miratia.app.network.responses.OneDriveCheckAuthResponse;
import com.miratia.app.network.responses.OneDriveFilesResponse;
import com.miratia.app.network.responses.OneDriveLoginResponse;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Completable;
import io.reactivex.Single;

import javax.inject.Inject;

@dagger.Module
public class OneDriveAPIRepository implements OneDriveAPI {

    /**
     * Reply strings that login recognises, compared ignoring case.
     */
    public static final String OK = "OK";
    public static final String NO_DEVICE_OR_SESSION = "noDeviceSession";
    public static final String AUTH_OK = "authOK";

    /**
     * Set once by the constructor and read on every request to supply headers and credentials.
     */
    ApiHeader apiHeader;

    @Inject
    public OneDriveAPIRepository(ApiHeader header) {
        this.apiHeader = header;
    }


    @Override
    public Single<OneDriveLoginResponse> login() {
        return Rx2AndroidNetworking
                .get(APIEndpoints.ONEDRIVE_LOGIN)
                .addHeaders(apiHeader.getHeaders())
                .addQueryParameter(apiHeader.getCredentials())
                .build().getStringSingle().map(s -> {
                    // For example "ok" gives OK and "NODEVICESESSION" gives SESSION_ERROR, while
                    // any other reply, including an empty one, gives LOGIN_REQUIRED.
                    if (s.equalsIgnoreCase(OK))
                        return OneDriveLoginResponse.OK;
                    else if (s.equalsIgnoreCase(NO_DEVICE_OR_SESSION))
                        return OneDriveLoginResponse.SESSION_ERROR;
                    else return OneDriveLoginResponse.LOGIN_REQUIRED;
                });
    }

    @Override
    public Single<OneDriveCheckAuthResponse> checkauth() {
        // The JSON reply is parsed into OneDriveCheckAuthResponse; a reply that cannot be parsed
        // arrives as an error on the Single.
        return Rx2AndroidNetworking
                .get(APIEndpoints.ONEDRIVE_CHECKAUTH)
                .addHeaders(apiHeader.getHeaders())
                .addHeaders(apiHeader.getOneDriveCredentials())
                .addQueryParameter(apiHeader.getCredentials())
                .build().getObjectSingle(OneDriveCheckAuthResponse.class);
    }

    @Override
    public Completable dropauth() {
        // Sends killSession=false with the credentials; the reply body is read and discarded, so
        // only success or failure reaches the caller.
        return Rx2AndroidNetworking
                .post(APIEndpoints.ONEDRIVE_DROPAUTH)
                .addHeaders(apiHeader.getHeaders())
                .addHeaders(apiHeader.getOneDriveCredentials())
                .addQueryParameter("killSession", "false")
                .addQueryParameter(apiHeader.getCredentials())
                .build().getStringCompletable();
    }

    @Override
    public Completable createMiratiaPage(OneDriveCreatePageRequest publishRequest) {
        // The request object is serialised as the JSON body of the POST.
        return Rx2AndroidNetworking
                .post(APIEndpoints.ONEDRIVE_CREATE_PAGE)
                .addHeaders(apiHeader.getHeaders())
                .addHeaders(apiHeader.getOneDriveCredentials())
                .addQueryParameter(apiHeader.getCredentials())
                .addApplicationJsonBody(publishRequest)
                .build().getStringCompletable();
    }

    @Override
    public Single<OneDriveFilesResponse> getFiles(OneDriveGetFilesRequest getFilesRequest) {
        // The folder is appended straight onto the endpoint string, with no separator or escaping
        // added here.
        return Rx2AndroidNetworking
                .get(APIEndpoints.ONEDRIVE_GET_FILES + getFilesRequest.folder)
                .addHeaders(apiHeader.getHeaders())
                .addHeaders(apiHeader.getOneDriveCredentials())
                .addQueryParameter(apiHeader.getCredentials())
                .build().getObjectSingle(OneDriveFilesResponse.class);
    }

    @Override
    public Single<String> getDownloadURL(OneDriveDownloadRequest downloadRequest) {
        // The id is appended to the endpoint as-is, and the reply text is emitted unchanged as the
        // download URL.
        return Rx2AndroidNetworking
                .get(APIEndpoints.ONEDRIVE_DOWNLOAD_URL + downloadRequest.id)
                .addHeaders(apiHeader.getHeaders())
                .addHeaders(apiHeader.getOneDriveCredentials())
                .addQueryParameter(apiHeader.getCredentials())
                .build().getStringSingle();
    }


}
