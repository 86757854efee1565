/*
 * Holds a note to send to OneNote (note text, selected text, page number and book title) and makes
 * it Parcelable so it can travel in intent extras through the login flow.
 */
package com.miratia.app.onedrive;

import android.os.Parcel;
import android.os.Parcelable;

public class OneNote implements Parcelable {

    public String note;
    public String selectedText;
    public String pageNumber;
    public String bookTitle;

    public OneNote(String note, String selectedText, String pageNumber, String bookTitle) {
        this.note = note;
        this.selectedText = selectedText;
        this.pageNumber = pageNumber;
        this.bookTitle = bookTitle;
    }

    public OneNote(Parcel source) {
        readFromParcel(source);
    }

    public static final Creator<OneNote> CREATOR
            = new Creator<OneNote>() {
        @Override
        public OneNote createFromParcel(Parcel in) {
            return new OneNote(in);
        }

        @Override
        public OneNote[] newArray(int size) {
            return new OneNote[size];
        }
    };

    /**
     * Reads the four strings in exactly the order writeToParcel writes them; changing one order
     * without the other mixes up the fields.
     */
    public void readFromParcel(Parcel source) {
        note = source.readString();
        selectedText = source.readString();
        pageNumber = source.readString();
        bookTitle = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(note);
        dest.writeString(selectedText);
        dest.writeString(pageNumber);
        dest.writeString(bookTitle);
    }
}
