/*
 * Pairs an EditText with a message kept in a public field; getMessage() isn't overridden, so it
 * returns null.
 */
package com.miratia.app.errors;

import android.widget.EditText;

public class EditTextException extends Exception {
  public EditText editText;
  public String message;

  public EditTextException(EditText editText, String message) {
    this.editText = editText;
    this.message = message;
  }
}
