/*
 * Declares the account operations, each a reactive Single with one result: creating an account,
 * logging in, resetting a password, reading and writing the user profile, and fetching settings.
 * Login yields the raw response text as a String, while the other five yield parsed response
 * objects. AccountAPIRepository implements these calls over HTTP.
 */
package com.miratia.app.network;

import com.miratia.app.network.requests.EmailResetRequest;
import com.miratia.app.network.requests.LoginRequest;
import com.miratia.app.network.requests.NewAccountRequest;
import com.miratia.app.network.requests.UserProfileInfoRequest;
import com.miratia.app.network.requests.UserSettingsResponse;
import com.miratia.app.network.responses.GenericLoginResponse;
import com.miratia.app.network.responses.UserProfileInfoResponse;

import io.reactivex.Single;

public interface AccountAPI {

    Single<GenericLoginResponse> createNewAccount(NewAccountRequest request);

    Single<String> login(LoginRequest request);

    Single<GenericLoginResponse> resetPassword(EmailResetRequest request);

    Single<UserProfileInfoResponse> getUserProfileInfo();

    Single<UserProfileInfoResponse> setUserProfileInfo(UserProfileInfoRequest request);

    Single<UserSettingsResponse> getSettings();
}
