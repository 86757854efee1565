/*
 * Carries two profile flags: whether the user opted in and accepted the terms.
 */
package com.miratia.app.network.responses;

public class UserProfileInfoResponse {
    public boolean optedIn;
    public boolean acceptedTerms;
}
