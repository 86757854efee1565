/*
 * Mutable width and height pair; toString truncates both values, e.g. 12.7 by 3.2 gives "12 3".
 */
package com.miratia.app.models;

public class Size {
    public double mWidth;
    public double mHeight;


    public Size() {

    }

    public Size(double w, double h) {
        mWidth = w;
        mHeight = h;
    }

    @Override
    public String toString() {
        return String.format("%d %d", (int)mWidth, (int)mHeight);
    }
}
