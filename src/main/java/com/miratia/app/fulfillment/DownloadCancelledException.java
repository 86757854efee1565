/*
 * Declares a checked exception with no fields or constructors of its own.
 */
package com.miratia.app.fulfillment;

public class DownloadCancelledException extends Exception {

}
