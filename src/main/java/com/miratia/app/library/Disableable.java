package com.miratia.app.library;

/**
 * Marker interface.
 */
public interface Disableable {
}
