/*
 * Maps a login reply's JSON onto public fields; parseError reads an error response body's text and
 * binds it with a new Jackson ObjectMapper.
 */
package com.miratia.app.network.responses;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import okhttp3.ResponseBody;

public class GenericLoginResponse {
    public String result;
    public String field;
    public String msg;
    public boolean success;
    public boolean sucess;

    public static GenericLoginResponse parseError(ResponseBody body) throws IOException {
        // No body gives null, not an exception.
        if (body == null) {
            return null;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readValue(body.string(), GenericLoginResponse.class);
    }
}
