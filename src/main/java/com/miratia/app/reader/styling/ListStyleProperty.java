/*
 * Models a style setting whose value is one of a list of options. Choosing an option updates the
 * current selection and stamps the property id on the option. It then runs the option's action and
 * notifies first the property's own listener and then the base-class listener with the option's
 * list index. setCurrentOption and addOption(option, true) only mark a selection, without running
 * actions or notifying anyone.
 */
package com.miratia.app.reader.styling;

import java.util.ArrayList;
import java.util.List;

public class ListStyleProperty extends StyleProperty {
    private List<ListOption> listOptions;
    private ListStylePropertyListener listener;
    private ListOption currentOption;

    public ListStyleProperty(String id, String title) {
        super(id, title);
        listOptions = new ArrayList<>();
    }

    /**
     * The given list is stored by reference, so later addOption calls add to the caller's list; a
     * null list makes addOption throw NullPointerException.
     */
    public ListStyleProperty(String id, String title, List<ListOption> listOptions, ListStylePropertyListener listener) {
        super(id, title);
        this.listOptions = listOptions;
        this.listener = listener;
    }

    public void setCurrentOption(ListOption option) {
        currentOption = option;
    }

    public ListOption getCurrentOption() {
        return currentOption;
    }

    public ListStyleProperty addOption(ListOption listOption) {
        listOptions.add(listOption);
        return this;
    }

    /**
     * With choose true the option becomes current silently; no action or listener is triggered.
     */
    public ListStyleProperty addOption(ListOption listOption, boolean choose) {
        listOptions.add(listOption);

        if (choose) {
            currentOption = listOption;
        }

        return this;
    }

    public List<ListOption> getOptions() {
        return listOptions;
    }

    public interface ListStylePropertyListener {
        void propertyChanged(ListOption listOption);
    }

    /**
     * Steps run in a fixed order: select, stamp the id, run the action, call the listener, then
     * report the index; an option missing from the list is reported with index -1.
     */
    public void chooseOption(ListOption listOption) {
        currentOption = listOption;
        listOption.id = this.id;
        listOption.run();
        if (listener != null) {
            listener.propertyChanged(listOption);
        }
        onPropertyChange(listOptions.indexOf(listOption));
    }

    /**
     * Plain holder for one choice; id is overwritten with the owning property id each time the
     * option is chosen.
     */
    public static class ListOption {
        public String name;
        public String id;
        public Runnable action;
        public String color;
        public String background;

        public ListOption() {
        }

        public ListOption(String name, Runnable action) {
            this.name = name;
            this.action = action;
        }

        public void run() {
            if (action != null) {
                action.run();
            }
        }
    }
}
