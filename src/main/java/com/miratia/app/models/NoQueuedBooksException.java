/*
 * Checked exception with no fields or methods of its own.
 */
package com.miratia.app.models;

public class NoQueuedBooksException extends Exception {
}
