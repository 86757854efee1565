/*
 * Binds an auth check reply whose capitalised JSON keys, such as FamilyName and Expires, go onto
 * lower-case public fields through JsonProperty.
 */
package com.miratia.app.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OneDriveCheckAuthResponse {
    @JsonProperty("FamilyName")
    public String familyName;
    @JsonProperty("GivenName")
    public String givenName;
    @JsonProperty("UniqueId")
    public String uniqueId;
    @JsonProperty("Username")
    public String username;
    @JsonProperty("Expires")
    public String expires;
}
