// Stand-in for the SDK's Java layer (com.adobe.reader.reader.ui): holds the listener of a content
// view's user events.
package com.adobe.reader.reader.ui;

public class UserEventNotifier {
    public interface OnUserEventListener {
    }

    private OnUserEventListener listener;

    public void setUserEventListener(OnUserEventListener listener) {
        this.listener = listener;
    }
}
