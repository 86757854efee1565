/*
 * Holds five highlight colours as hex strings and builds translucent Paint objects for them,
 * keeping one prebuilt Paint per palette colour in an unmodifiable map. Instances pair a colour
 * string with the rectangles it covers.
 */
package com.miratia.app.annotations;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PaintedHighlight {

    public static final int HIGHLIGHT_OPACITY = 70;
    public static final String YELLOW = "#FFC400";
    public static final String GREEN = "#8FCA45";
    public static final String PINK = "#EA3896";
    public static final String PURPLE = "#6E3391";
    public static final String BLUE = "#82CCFD";

    static private final Map<String, Paint> paintMap;

    static {
        Map<String, Paint> map = new HashMap<>();
        map.put(PURPLE, getPaintForColor(PURPLE));
        map.put(YELLOW, getPaintForColor(YELLOW));
        map.put(GREEN, getPaintForColor(GREEN));
        map.put(PINK, getPaintForColor(PINK));
        map.put(BLUE, getPaintForColor(BLUE));
        paintMap = Collections.unmodifiableMap(map);
    }

    /**
     * A null or empty colour falls back to purple, and any other string goes to Color.parseColor,
     * which throws if it cannot parse it. Alpha 70 out of 255 gives about 27 percent opacity.
     */
    public static Paint getPaintForColor(String color) {
        String col = TextUtils.isEmpty(color) ? PURPLE : color;
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(col));
        paint.setAlpha(HIGHLIGHT_OPACITY);
        return paint;
    }


    private String mColor;
    private ArrayList<RectF> mRects;

    /**
     * The list is stored as given, not copied.
     */
    public PaintedHighlight(String color, ArrayList<RectF> rects) {
        mColor = color;
        mRects = rects;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

}
