/*
 * Sends each account call to its fixed URL in APIEndpoints through Rx2AndroidNetworking, and every
 * request carries the appId and appVersion headers from the shared ApiHeader. The three calls used
 * before sign-in (create, login, reset) put the request object in the body and send no user
 * credentials. The profile and settings calls need ApiHeader.setCredentials to have run first,
 * because they add username, sid and auth as query parameters.
 */
package com.miratia.app.network;

import com.miratia.app.network.requests.EmailResetRequest;
import com.miratia.app.network.requests.LoginRequest;
import com.miratia.app.network.requests.NewAccountRequest;
import com.miratia.app.network.requests.UserProfileInfoRequest;
import com.miratia.app.network.requests.UserSettingsResponse;
import com.miratia.app.network.responses.GenericLoginResponse;
import com.miratia.app.network.responses.UserProfileInfoResponse;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Single;

import javax.inject.Inject;

@dagger.Module
public class AccountAPIRepository implements AccountAPI {

    /**
     * Read again on every call, so credentials replaced through setCredentials after this
     * repository is built still reach later requests.
     */
    ApiHeader apiHeader;

    @Inject
    public AccountAPIRepository(ApiHeader apiHeader) {
        this.apiHeader = apiHeader;
    }

    @Override
    public Single<GenericLoginResponse> createNewAccount(NewAccountRequest request) {
        // The request's fields go out as a form-urlencoded body, and the JSON reply is parsed into
        // GenericLoginResponse.
        return Rx2AndroidNetworking.post(APIEndpoints.CREATE_ACCOUNT)
                .addHeaders(apiHeader.getHeaders())
                .addUrlEncodeFormBodyParameter(request)
                .build()
                .getObjectSingle(GenericLoginResponse.class);
    }

    @Override
    public Single<String> login(LoginRequest request) {
        // Unlike createNewAccount and resetPassword, this uses the plain body-parameter form, and
        // the reply is handed back unparsed as a String for the caller to interpret.
        return Rx2AndroidNetworking.post(APIEndpoints.LOGIN)
                .addHeaders(apiHeader.getHeaders())
                .addBodyParameter(request)
                .build()
                .getStringSingle();
    }

    @Override
    public Single<GenericLoginResponse> resetPassword(EmailResetRequest request) {
        return Rx2AndroidNetworking.post(APIEndpoints.RESET_PASSWORD)
                .addHeaders(apiHeader.getHeaders())
                .addUrlEncodeFormBodyParameter(request)
                .build()
                .getObjectSingle(GenericLoginResponse.class);
    }

    @Override
    public Single<UserProfileInfoResponse> getUserProfileInfo() {
        // getCredentials is evaluated while the request is being built, so a missing login throws
        // IllegalStateException right here, before any Single is returned.
        return Rx2AndroidNetworking.get(APIEndpoints.GET_PROFILE)
                .addHeaders(apiHeader.getHeaders())
                .addQueryParameter(apiHeader.getCredentials())
                .build()
                .getObjectSingle(UserProfileInfoResponse.class);
    }

    @Override
    public Single<UserProfileInfoResponse> setUserProfileInfo(UserProfileInfoRequest request) {
        // Credentials travel in the query string and the profile travels as a JSON body. The reply
        // is parsed as the same response type that getUserProfileInfo returns.
        return Rx2AndroidNetworking.post(APIEndpoints.SET_PROFILE)
                .addHeaders(apiHeader.getHeaders())
                .addQueryParameter(apiHeader.getCredentials())
                .addApplicationJsonBody(request)
                .build()
                .getObjectSingle(UserProfileInfoResponse.class);
    }

    @Override
    public Single<UserSettingsResponse> getSettings() {
        return Rx2AndroidNetworking.get(APIEndpoints.GET_SETTINGS)
                .addHeaders(apiHeader.getHeaders())
                .addQueryParameter(apiHeader.getCredentials())
                .build()
                .getObjectSingle(UserSettingsResponse.class);
    }
}
