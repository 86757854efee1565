/*
 * Carries two consent flags set at construction. Being primitive booleans, both are always written
 * and never omitted as null.
 */
package com.miratia.app.network.requests;

public class UserProfileInfoRequest {

    public boolean acceptedTerms;
    public boolean optedIn;

    public UserProfileInfoRequest(boolean acceptedTerms, boolean optedIn) {
        this.acceptedTerms = acceptedTerms;
        this.optedIn = optedIn;
    }
}
