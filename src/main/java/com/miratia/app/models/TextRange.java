/*
 * Holds a text span: numeric offsets, a float box array, page and bookmark positions, color, note
 * and type. It travels between components as a Parcelable and is duplicated with clone.
 */
package com.miratia.app.models;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class TextRange implements Parcelable, Cloneable {
    public long start;
    public long end;
    public int width;
    public int height;
    public float[] boxes;
    public float[] transformedBoxes;
    public Size scaledSize;
    public String text;
    public int page;
    public String startBookmark;
    public String endBookmark;
    public String color;
    public String pageName;
    public String note;
    public String type;

    public TextRange() {

    }

    public TextRange(String start, String end, String color) {
        this.startBookmark = start;
        this.endBookmark = end;
        this.color = color;
    }

    public TextRange(long start, long end, float[] boxes) {
        this.start = start;
        this.end = end;
        this.boxes = boxes;
    }

    public TextRange(long start, long end, float[] boxes, String text) {
        this.start = start;
        this.end = end;
        this.boxes = boxes;
        this.text = text;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. transformedBoxes,
     * scaledSize and type are not written, so after a round trip they come back as their defaults:
     * null for the objects.
     */
    protected TextRange(Parcel in) {
        start = in.readLong();
        end = in.readLong();
        width = in.readInt();
        height = in.readInt();
        boxes = in.createFloatArray();
        text = in.readString();
        page = in.readInt();
        startBookmark = in.readString();
        endBookmark = in.readString();
        color = in.readString();
        pageName = in.readString();
        note = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloatArray(boxes);
        dest.writeString(text);
        dest.writeInt(page);
        dest.writeString(startBookmark);
        dest.writeString(endBookmark);
        dest.writeString(color);
        dest.writeString(pageName);
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<TextRange> CREATOR = new Creator<TextRange>() {
        @Override
        public TextRange createFromParcel(Parcel in) {
            return new TextRange(in);
        }

        @Override
        public TextRange[] newArray(int size) {
            return new TextRange[size];
        }
    };

    @Override
    public TextRange clone() throws CloneNotSupportedException {
        TextRange copy = (TextRange) super.clone();
        copy.start = start;
        copy.end = end;
        copy.width = width;
        copy.height = height;
        if (boxes != null)
            copy.boxes = boxes.clone();
        copy.text = text;
        copy.page = page;
        copy.startBookmark = startBookmark;
        copy.endBookmark = endBookmark;
        if (scaledSize != null) {
            copy.scaledSize = new Size(scaledSize.mWidth, scaledSize.mHeight);
        }
        copy.color = color;
        copy.pageName = pageName;
        copy.note = note;
        copy.type = type;
        return copy;
    }

}
