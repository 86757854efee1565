/*
 * Base class for a reader style setting, identified by an id and shown by title. Subclasses call
 * onPropertyChange to tell an optional listener which property changed and the index of its new
 * value.
 */
package com.miratia.app.reader.styling;

public abstract class StyleProperty {

    private StylePropertyListener listener;
    private String title;
    /**
     * Protected so subclasses can copy it, as ListStyleProperty does onto each chosen option.
     */
    protected String id;

    public StyleProperty(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void onPropertyChange(int index) {
        if (listener != null) {
            listener.onPropertyChanged(id, index);
        }
    }

    public void setListener(StylePropertyListener listener) {
        this.listener = listener;
    }

    public interface StylePropertyListener {
        void onPropertyChanged(String id, int index);
    }
}
