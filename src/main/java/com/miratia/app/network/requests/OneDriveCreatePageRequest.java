/*
 * Payload for creating a note page; pageName and noteText are renamed to the lowercase JSON keys
 * pagename and notetext.
 */
package com.miratia.app.network.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OneDriveCreatePageRequest {

    @JsonProperty("pagename")
    public String pageName;
    public String section;

    @JsonProperty("notetext")
    public String noteText;

    public String excerpt;

}
