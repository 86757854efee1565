/*
 * Describes one tile of a page image: grid cell x, y at a zoom level for a location, plus the
 * bitmap that fills it. setBitmap derives the pixel origin and box from the grid indices times its
 * own bitmap size, while the key, equals and hashCode identify a tile by location, level, x and y
 * only.
 */
package com.miratia.app.reader.image;

import android.graphics.Bitmap;

import java.util.Locale;

public class Tile {

    public int position;
    public Bitmap bitmap;
    public String location;
    public int x;
    public int y;
    public int level;
    public int left;
    public int top;
    public float[] box;

    public Tile(int position, String location, int level, int x, int y) {
        this.position = position;
        this.location = location;
        this.level = level;
        this.x = x;
        this.y = y;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // With x 2, y 1 and a 256 by 256 bitmap, left is 512, top 256 and the box ends at 768,
        // 512.
        this.left = x * bitmap.getWidth();
        this.top = y * bitmap.getHeight();
        this.bitmap = bitmap;
        box = new float[]{
                x * bitmap.getWidth(),
                y * bitmap.getHeight(),
                (x + 1) * bitmap.getWidth(),
                (y + 1) * bitmap.getHeight()
        };
    }

    public String getKey() {
        return getKey(location, level, x, y);
    }

    public static String getKey(String location, int level, int x, int y) {
        return String.format(Locale.getDefault(), "%s-%d-%d-%d", location, level, x, y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tile tile = (Tile) o;

        if (x != tile.x) return false;
        if (y != tile.y) return false;
        if (level != tile.level) return false;
        return location.equals(tile.location);
    }

    @Override
    public int hashCode() {
        int result = location.hashCode();
        result = 31 * result + x;
        result = 31 * result + y;
        result = 31 * result + level;
        return result;
    }
}
