/*
 * Base holder for style-setting rows. Subclasses receive a StyleProperty through setProperty and
 * call getTitle to turn its English title into a string resource id.
 */
package com.miratia.app.style;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;
import com.miratia.app.reader.styling.StyleProperty;

public abstract class StylePropertyViewHolder extends RecyclerView.ViewHolder {
    public StylePropertyViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Accepts only "Text Size", "Color" and "Orientation". Any other title, e.g. "Font", throws
     * IllegalStateException, and a null title throws NullPointerException from the string switch.
     */
    protected int getTitle(String title) {
        switch (title) {
            case "Text Size":
                return R.string.reader_settings_label_text_size;
            case "Color":
                return R.string.reader_settings_label_color;
            case "Orientation":
                return R.string.reader_settings_label_orientation;
            default:
                throw new IllegalStateException();
        }
    }

    public abstract void setProperty(StyleProperty property);
}
