package com.miratia.app.fulfillment;

/**
 * There is not enough free storage for the book file.
 */
public class NoStorageAvailableException extends RuntimeException {
    public NoStorageAvailableException() {
        super("No storage available");
    }
}
