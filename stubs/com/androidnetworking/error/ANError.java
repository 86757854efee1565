// Stand-in for Fast Android Networking's ANError: an HTTP reply outside 2xx, with its code and body.
package com.androidnetworking.error;

import com.androidnetworking.AndroidNetworking;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;

    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The body parsed as the given type, or null when it does not parse.
     */
    public <T> T getErrorAsObject(Class<T> type) {
        try {
            return AndroidNetworking.getParserFactory().fromJson(errorBody, type);
        } catch (Exception e) {
            return null;
        }
    }
}
