/*
 * Declares an empty class with no fields or methods.
 */
package com.miratia.app.reader.styling;

public class ReadiumStyleProvider {
}
