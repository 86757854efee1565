/*
 * Builds a signed book request. The constructor stores the book id plus a local path and filename,
 * which stay out of the JSON. setUsername then fills the user, session, timestamp and signature
 * fields, which are written in the fixed order given below.
 */
package com.miratia.app.network.requests;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.miratia.app.security.Authenticator;

import java.io.File;
import java.util.Date;
import java.util.Map;

@JsonPropertyOrder({"username", "id", "sid", "ts", "auth"})
@SuppressWarnings("WeakerAccess")
public class ACSMRequest {
    public String username;
    @JsonProperty("id")
    public String bookId;
    @JsonIgnore
    private String path, filename;
    public String sid;
    public String ts;
    public String auth;

    // A null abspath throws here, since toString is called on it at once.
    public ACSMRequest(String bookId, File abspath, String filename) {
        this.path = abspath.toString();
        this.filename = filename;
        this.bookId = bookId;
    }

    // Must run before the request is sent, or username, sid, ts and auth stay null.
    public void setUsername(Map<String, String> userFields) {
        username = userFields.get("username");
        sid = userFields.get("sid");
        ts = String.valueOf((new Date()).getTime());
        // For example, username=a, id 7, sid s and ts 1234 give "username=a&id=7&sid=s&ts=1234",
        // whose HMAC digest becomes auth; a new call re-signs with a fresh ts.
        String stringToHash = "username=" + username + "&id=" + this.bookId + "&sid=" + sid + "&ts=" + ts;
        auth = Authenticator.hmacDigest(stringToHash);
    }

    public String getPath() {
        return path;
    }

    public String getFilename() {
        return filename;
    }
}
