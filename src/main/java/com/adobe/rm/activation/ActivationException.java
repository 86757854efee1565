/*
 * Checked exception that AdobeActivator emits through RxJava when activation fails, carrying
 * either the native error text or a fixed message such as "Wrong password".
 */
package com.adobe.rm.activation;

public class ActivationException extends Exception {
    public ActivationException(){}

    public ActivationException(String message){
        super(message);
    }

    public ActivationException(String message, Throwable cause){
        super(message, cause);
    }

    public ActivationException(Throwable cause) {
        super(cause);
    }

    public ActivationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace){
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
