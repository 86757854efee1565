/*
 * Carries a book id through a Parcel and answers whether that book is downloaded. bookDownloaded
 * blocks the calling thread until the repository's stream for the id emits once, then compares
 * that resource's download status to "downloaded", ignoring case.
 */
package com.miratia.app.library;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.miratia.app.ReaderApp;
import com.miratia.app.models.queries.BookWithIdQuery;

import timber.log.Timber;

public class BookDownloadedWatchdog implements Parcelable {
  public String id;

  BookDownloadedWatchdog(String id) {
    this.id = id;
  }

  boolean bookDownloaded(Context context) {
    try {
      return ReaderApp.get(context)
              .getResourceIndexRepository()
              .getObservable(new BookWithIdQuery(id))
              .firstOrError()
              .map(p -> p.first.getDownloadStatus().equalsIgnoreCase("downloaded"))
              .blockingGet();
    } catch (Exception e) {
      // Any failure, such as the stream ending without emitting, is logged and reported as not
      // downloaded.
      Timber.e(e);
      return false;
    }
  }

  public static final Creator<BookDownloadedWatchdog> CREATOR = new Creator<BookDownloadedWatchdog>() {
    @Override public BookDownloadedWatchdog createFromParcel(Parcel in) {
      return new BookDownloadedWatchdog(in);
    }

    @Override public BookDownloadedWatchdog[] newArray(int size) {
      return new BookDownloadedWatchdog[size];
    }
  };

  private BookDownloadedWatchdog(Parcel in) {
    // Reads the single string that writeToParcel writes.
    id = in.readString();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
  }
}
