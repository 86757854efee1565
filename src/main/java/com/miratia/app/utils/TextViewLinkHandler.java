/*
 * Catches taps on links in a TextView: on finger lift it maps the touch point to a character
 * offset in the text layout and, when a URLSpan covers that offset, hands the span's URL to the
 * subclass's onLinkClick and consumes the event, so LinkMovementMethod never opens it. Every other
 * event, and any lift off a link, goes to LinkMovementMethod unchanged.
 */
package com.miratia.app.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tapped link's URL to onLinkClick instead of opening it.
 */
public abstract class TextViewLinkHandler extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Touch coordinates are relative to the view, so padding is subtracted and scroll added to
        // reach the laid-out text: a tap at x=50 with 16 px left padding and no scroll falls 34 px
        // into the line.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length > 0) {
            // When spans overlap at the offset, only the first one returned is used.
            onLinkClick(links[0].getURL());
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public abstract void onLinkClick(String url);
}
