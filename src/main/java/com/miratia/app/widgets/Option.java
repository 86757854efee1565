package com.miratia.app.widgets;

/**
 * One choice of a MaterialSpinner: the id the caller acts on and the label shown.
 */
public class Option {

    public final int id;
    public final String label;

    public Option(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
