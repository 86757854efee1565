package com.adobe.errors;

/**
 * Error reported by the native library: the name of its return code and its message.
 */
public class RMSDKException extends Exception {
    public RMSDKException(String retCode, String nativeMessage) {
        super(retCode + ": " + nativeMessage);
    }
}
