/*
 * Stores no numeric value; increase and decrease just hand this property to the listener, which
 * must be non-null or the call throws NullPointerException.
 */
package com.miratia.app.reader.styling;

public class NumericStyleProperty extends StyleProperty {
    private NumericStylePropertyListener listener;

    public NumericStyleProperty(String id, String title, NumericStylePropertyListener listener) {
        super(id, title);
        this.listener = listener;
    }

    public void increase() {
        listener.onIncrease(this);
    }

    public void decrease() {
        listener.onDecrease(this);
    }

    public interface NumericStylePropertyListener {
        void onIncrease(NumericStyleProperty property);
        void onDecrease(NumericStyleProperty property);
    }
}
