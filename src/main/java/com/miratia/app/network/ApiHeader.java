/*
 * Holds the request state shared by the repositories: fixed app headers, the signed-in user's
 * credentials and a OneDrive session cookie. The headers are set once in the constructor, while
 * both credential maps are replaced whole by their setters. getCredentials throws until
 * setCredentials has run, whereas getOneDriveCredentials returns null until it is set. The
 * @Provides method returns this instance itself, so the object can serve as its own Dagger module.
 */
package com.miratia.app.network;

import com.miratia.app.security.Authenticator;

import dagger.Provides;

import java.util.LinkedHashMap;
import java.util.Map;

@dagger.Module
public class ApiHeader {

    public static final String USERNAME = "username";
    public static final String SID = "sid";
    public static final String AUTH = "auth";
    public static final String APP_ID = "appId";
    public static final String APP_VERSION = "appVersion";
    public static final String COOKIE = "Cookie";

    private Map<String, String> headers;
    private Map<String, String> credentials;
    private Map<String, String> oneDriveCredentials;

    public ApiHeader(String appId, String appVersion) {
        // LinkedHashMap keeps insertion order, so appId is always sent before appVersion.
        headers = new LinkedHashMap<>();
        headers.put(APP_ID, appId);
        headers.put(APP_VERSION, appVersion);
    }

    public void setCredentials(String username, String sid) {
        // A new map replaces the old one rather than updating it, so a map a caller got earlier
        // keeps the previous values.
        credentials = new LinkedHashMap<>();
        credentials.put(USERNAME, username);
        credentials.put(SID, sid);
        // The auth value is derived from username and sid by Authenticator, so all three entries
        // change together on each call.
        credentials.put(AUTH, Authenticator.getSidAuth(username, sid));
    }

    public void setOneDriveCredentials(String sessionid) {
        oneDriveCredentials = new LinkedHashMap<>();
        // Only the session id is supplied; the prefix and key form a complete Cookie header value.
        oneDriveCredentials.put(COOKIE, "ASP.NET_SessionId=" + sessionid);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getCredentials() {
        // Fails fast on any authenticated call made before login, rather than sending requests
        // without credentials.
        if (credentials == null) {
            throw new IllegalStateException("No user credentials");
        }
        return credentials;
    }

    public Map<String, String> getOneDriveCredentials() {
        return oneDriveCredentials;
    }

    @Provides
    public ApiHeader getApiHeader() {
        return this;
    }

}
