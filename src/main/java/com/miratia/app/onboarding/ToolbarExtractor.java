package com.miratia.app.onboarding;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Extracts the menu item views and the overflow menu button from a toolbar.
 * The class extending ToolbarExtractor needs to decide when the menu is "ready".
 */
public abstract class ToolbarExtractor implements View.OnLayoutChangeListener {
    private Toolbar toolbar;
    /**
     * A BehaviorSubject, so a subscriber that arrives after extraction still receives the last
     * elements found.
     */
    private Subject<ToolbarElements> toolbarReady = BehaviorSubject.create();

    /**
     * Sets up the fetching of all its menu items and the overflow menu view on every layout change until they are loaded.
     * @param toolbar whose elements and menu items we want to extract.
     */
    public ToolbarExtractor(Toolbar toolbar) {
        this.toolbar = toolbar;
        toolbar.addOnLayoutChangeListener(this);
        // Runs once at once, in case the toolbar is already laid out and no further layout change
        // comes.
        extractElements();
    }

    private void extractElements() {
        // A fresh holder on each pass, so views from an earlier layout never mix with the current
        // one.
        ToolbarElements ret = new ToolbarElements();
        ret.toolbar = toolbar;
        findMenuOptions(toolbar, ret);
        if( loaded(ret) ) {
            toolbar.removeOnLayoutChangeListener(this);
            toolbarReady.onNext(ret);
        }
    }

    /**
     * Fetches all menu items (and the overflow menu button) from v recursively.
     *
     * @param v a viewgroup to search its kids for items and viewgroups (which need to be searched as well)
     * @param ret an object which will contain the overflow view and all menu items keyed by their ids
     */
    private void findMenuOptions(ViewGroup v, ToolbarElements ret) {
        int childCount = v.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View item = v.getChildAt(i);

            if( item instanceof ActionMenuItemView ) {
                // Keyed by view id. A second item with the same id replaces the first in the
                // SparseArray.
                ret.elements.put(item.getId(), (ActionMenuItemView)item);
            }
            else if (item instanceof ViewGroup){
                findMenuOptions((ViewGroup) item, ret);
            }
            // The overflow menu button is recognised by its class simple name
            else if (item.getClass().getSimpleName().equals("OverflowMenuButton")){
                ret.overflowMenu = item;
            }
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        extractElements();
    }

    public Observable<ToolbarElements> getElements(){
        return toolbarReady;
    }

    /**
     * Decides when extraction stops. Returning false keeps the layout listener attached and
     * extraction running on every layout change.
     */
    protected abstract boolean loaded(ToolbarElements elements);

    public static class ToolbarElements {
        public Toolbar toolbar;
        public SparseArray<ActionMenuItemView> elements=new SparseArray<ActionMenuItemView>();
        public View overflowMenu;
    }
}
