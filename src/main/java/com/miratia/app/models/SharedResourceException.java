/*
 * Defines a checked exception that carries neither a message nor a cause.
 */
package com.miratia.app.models;

public class SharedResourceException extends Exception {
    public SharedResourceException() {
        super();
    }
}
