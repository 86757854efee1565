/*
 * Contract for an object carrying a mutable numeric ID.
 */
package com.miratia.app.models;

public interface Event {
    long getId();

    void setId(long id);
}
