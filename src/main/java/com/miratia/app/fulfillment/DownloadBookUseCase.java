/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.miratia.app.fulfillment;

public class DownloadBookUseCase {
}
