/*
 * Carries the state of a loading indicator. It holds either a message with indeterminate progress,
 * a message with numeric progress, or, from the no-argument constructor, a hidden state.
 */
package com.miratia.app.reader;

public class LoadingInfo {
    public String message;
    public boolean indeterminate;
    public boolean display;
    public int progress;

    public LoadingInfo(String message) {
        this.message = message;
        this.indeterminate = true;
        this.progress = 0;
        this.display = true;
    }

    public LoadingInfo(String message, int progress) {
        this.message = message;
        this.indeterminate = false;
        this.progress = progress;
        this.display = true;
    }

    public LoadingInfo() {
        // The other fields keep Java defaults here: a null message, indeterminate false and
        // progress 0.
        this.display = false;
    }
}
