/*
 * Wraps a download error string and assigns it a type when constructed. A null string, or one
 * starting with E_STREAM_ERROR, becomes STREAM_ERROR; any other string becomes
 * NON_RECOVERABLE_ERROR.
 */
package com.miratia.app.fulfillment;

import android.net.Uri;

import timber.log.Timber;

public class DownloadBookException extends Exception {
  private static final String E_STREAM_ERROR = "E_STREAM_ERROR";

  public static final int NO_INTERNET_ERROR = 0, STREAM_ERROR = 1,
      NON_RECOVERABLE_ERROR = 2, FILE_NOT_SUPPORTED = 3;

  private int errorType;

  private String error;

  public DownloadBookException(String error) {
    this.error = error;
    Timber.d("Error: %s", error);
    if (error == null || error.startsWith(E_STREAM_ERROR)) {
      errorType = STREAM_ERROR;
    } else {
      errorType = NON_RECOVERABLE_ERROR;
    }
  }

  /**
   * Returns true when the URI's last path segment ends with .epub or .pdf, with case counting; a
   * URI with no path segment gives false.
   */
  static boolean isFileError(Uri uri) {
    final String lastPathSeg = uri.getLastPathSegment();
    return null != lastPathSeg && (lastPathSeg.endsWith(".epub") || lastPathSeg.endsWith(".pdf"));
  }

  int getErrorType() {
    return errorType;
  }

  @Override public String getMessage() {
    return error;
  }

  public String getErrorMessage() {
    return error;
  }

  /**
   * Replaces only the message; the error type set by the constructor stays as it was.
   */
  public void setErrorMessage(String errorMessage) {
    this.error = errorMessage;
  }
}
