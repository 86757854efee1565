/*
 * Holds one step of a CFI path: a step number, optional character, time and point offsets,
 * assertion text and an indirection flag. The setters take raw regex groups as strings and return
 * this for chaining. Null or non-numeric input throws inside the setter and is swallowed, so the
 * field keeps its earlier value, which starts as 0. toString rebuilds the step text without
 * assertion or "!", and compareTo orders steps by number only.
 */
package com.miratia.app.cfi;

import java.util.Locale;

public class Node implements Comparable<Node> {

    private int element;
    private int characterOffset;
    private double temporalOffset;
    private double spatialOffsetX;
    private double spatialOffsetY;
    private String assertion;
    private boolean redirection;

    public Node() {

    }

    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder();
        sb.append(this.element);
        // Zero offsets are left out, so an explicit ":0" or "~0" is not printed.
        if (this.characterOffset > 0) sb.append(String.format(":%d",characterOffset));
        // %f prints six decimals with a dot separator, so "~2.5" renders as "~2.500000".
        if (this.temporalOffset > 0) sb.append(String.format(Locale.ROOT, "~%f",temporalOffset));
        // Printed when either coordinate is non-zero, for example "@50.000000:0.000000".
        if (this.spatialOffsetX != 0 || this.spatialOffsetY != 0)
            sb.append(String.format(Locale.ROOT, "@%f:%f", spatialOffsetX, spatialOffsetY));
        return sb.toString();
    }

    public int getElement() {
        return element;
    }

    public int getCharacterOffset() {
        return characterOffset;
    }

    public double getSpatialOffsetX() {
        return spatialOffsetX;
    }

    public double getSpatialOffsetY() {
        return spatialOffsetY;
    }

    public boolean isRedirection() {
        return redirection;
    }

    public double getTemporalOffset() {
        return temporalOffset;
    }

    public String getAssertion() {
        return assertion;
    }

    public Node setElement(String element) {
        try {
            // Integer.parseInt throws on null or bad text, and the empty catch leaves the field as
            // it was.
            this.element = Integer.parseInt(element);
        } catch (Exception e) { }
        return this;
    }

    public Node setCharacterOffset(String characterOffset) {
        try {
            this.characterOffset = Integer.parseInt(characterOffset);
        } catch (Exception e) { }
        return this;
    }

    public Node setTemporalOffset(String temporalOffset) {
        try {
            this.temporalOffset = Double.parseDouble(temporalOffset);
        } catch (Exception e) { }
        return this;
    }

    public Node setSpatialOffsetX(String spatialOffsetX) {
        try {
            this.spatialOffsetX = Double.parseDouble(spatialOffsetX);
        } catch (Exception e) { }
        return this;
    }

    public Node setSpatialOffsetY(String spatialOffsetY) {
        try {
            this.spatialOffsetY = Double.parseDouble(spatialOffsetY);
        } catch (Exception e) { }
        return this;
    }

    public Node setAssertion(String assertion) {
        this.assertion = assertion;
        return this;
    }

    public Node setRedirection(String redirection) {
        // Only the exact "!" that the regex captures sets the flag, and null clears it.
        this.redirection = (redirection != null && redirection.equalsIgnoreCase("!"));
        return this;
    }

    @Override
    public int compareTo(Node other) {
        // Offsets are ignored, so two steps at the same number compare equal. CFIRange depends on
        // this when it finds the shared prefix.
        if (this.element != other.element) return Integer.compare(this.element,other.element);
        return 0;
    }
}
