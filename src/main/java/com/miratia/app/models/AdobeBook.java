/*
 * Contract for a book that exposes a resource ID string.
 */
package com.miratia.app.models;

public interface AdobeBook {
    String getResourceId();
}
